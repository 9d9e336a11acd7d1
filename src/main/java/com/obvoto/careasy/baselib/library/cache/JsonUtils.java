/*
 * Wraps one shared Gson for three jobs: flattening a JSON object into a one-level map, binding
 * JSON to typed objects, and small checks on text values. Map parsing runs through parseMap and
 * flatten, the typed readers end in one of three fromJson overloads, and most checks build on
 * isEmpty. Most public methods only forward to one of these, so changing a core method changes
 * every alias too.
 */
package com.obvoto.careasy.baselib.library.cache;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * JSON helpers around Gson. A parsed map holds the top level of a JSON object: strings, numbers
 * and booleans as strings, nested objects and arrays as their JSON text, JSON null as null.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();
    /**
     * Exactly 11 digits with a leading 1, matched against the whole trimmed text.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /**
     * An optional 0 plus two or three digits with an optional hyphen, then 7 or 8 digits, then an
     * optional hyphen and a 1–6 digit extension; "12345678" and "010-1234567-12" both match.
     */
    private static final Pattern LANDLINE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");
    /**
     * One or more digits and nothing else: "30" matches, while "30d" and "" do not.
     */
    private static final Pattern DAYS = Pattern.compile("^\\d+$");

    public static Gson getGson() {
        return GSON;
    }

    /**
     * A JSON object (text, a map or a bean) as a flat map; null or blank text gives an empty map.
     */
    @SuppressWarnings("unchecked")
    public static <V> HashMap<String, V> parseMap(Object json) {
        // A LinkedHashMap keeps the keys in their JSON order, even though the declared return type
        // is HashMap.
        LinkedHashMap<String, V> map = new LinkedHashMap<>();
        JsonElement element;
        if (json == null) {
            return map;
        } else if (json instanceof String) {
            if (((String) json).trim().length() == 0) {
                return map;
            }
            // Malformed text is not caught here, so Gson's JsonSyntaxException reaches the caller.
            element = JsonParser.parseString((String) json);
        } else if (json instanceof JsonElement) {
            element = (JsonElement) json;
        } else {
            // Any other object, such as a bean or a map, is first turned into a tree by Gson, so
            // its fields become the keys.
            element = GSON.toJsonTree(json);
        }
        // A JSON array or a single primitive at the top level gives an empty map rather than an
        // error.
        if (!element.isJsonObject()) {
            return map;
        }
        JsonObject object = element.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            // The cast to V is unchecked and the values are only Strings or null. For example,
            // {"a":1,"b":{"c":2},"d":null,"e":[1]} gives a="1", b="{\"c\":2}", d=null and e="[1]".
            map.put(entry.getKey(), (V) flatten(entry.getValue()));
        }
        return map;
    }

    private static Object flatten(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonPrimitive()) {
            return value.getAsString();
        }
        // Objects and arrays are kept as compact JSON text, which can be passed to parseMap again
        // to read the next level.
        return value.toString();
    }

    /**
     * Each method from here to fromJsonMap only forwards to parseMap and gives the same result for
     * every input.
     */
    public static <V> HashMap<String, V> toMap(Object json) {
        return parseMap(json);
    }

    public static <V> HashMap<String, V> jsonToMap(Object json) {
        return parseMap(json);
    }

    public static <V> HashMap<String, V> parseToMap(Object json) {
        return parseMap(json);
    }

    public static <V> HashMap<String, V> parseObjectMap(Object json) {
        return parseMap(json);
    }

    public static <V> HashMap<String, V> parseJsonToMap(Object json) {
        return parseMap(json);
    }

    public static <V> HashMap<String, V> toObjectMap(Object json) {
        return parseMap(json);
    }

    public static <V> HashMap<String, V> jsonToObjectMap(Object json) {
        return parseMap(json);
    }

    public static <V> HashMap<String, V> jsonToNullableMap(Object json) {
        return parseMap(json);
    }

    public static <V> HashMap<String, V> getObjectAsMap(Object json) {
        return parseMap(json);
    }

    public static <V> HashMap<String, V> checkEmptyMap(Object json) {
        return parseMap(json);
    }

    public static <V> HashMap<String, V> parseJson(Object json) {
        return parseMap(json);
    }

    public static <V> HashMap<String, V> getMap(Object json) {
        return parseMap(json);
    }

    public static <V> HashMap<String, V> parseJsonObject(Object json) {
        return parseMap(json);
    }

    public static <V> HashMap<String, V> toJsonObject(Object json) {
        return parseMap(json);
    }

    public static <V> HashMap<String, V> toJsonMap(Object json) {
        return parseMap(json);
    }

    public static <V> HashMap<String, V> fromJsonMap(Object json) {
        return parseMap(json);
    }

    /**
     * The values of a map as strings (null stays null).
     */
    public static Map<String, String> toStringMap(Map<String, ?> map) {
        // A plain HashMap is returned, so the key order of a map from parseMap is lost; a null map
        // gives an empty map.
        Map<String, String> result = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                // Values become text through toString, so a nested Map or List gives Java's
                // toString form, not JSON.
                result.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
            }
        }
        return result;
    }

    public static Map<String, String> convertToStringMap(Map<String, ?> map) {
        return toStringMap(map);
    }

    public static Map<String, String> parseUserInfo(Map<String, ?> map) {
        return toStringMap(map);
    }

    public static Gson getInstance() {
        return GSON;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Gson returns null for null or empty text and throws JsonSyntaxException for malformed
        // text; the other two overloads behave the same way.
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return GSON.fromJson(json, typeToken.getType());
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Each method from here to parseJson forwards to the TypeToken overload, and the result type
     * comes only from the token.
     */
    public static <T> T fromJsonByType(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T fromJsonWithGoogle(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T fromJsonToken(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T parseList(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T fromJsonByToken(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T toList(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T fromJsonType(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T fromJsonList(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T jsonToList(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T parseByType(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T jsonToObject(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T parseJson(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T toBean(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /**
     * True for null, blank text, the text "null", and empty collections or maps.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        // Collections and maps are checked before toString, because an empty list prints as "[]"
        // and would not count as blank.
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        String text = value.toString().trim();
        return text.length() == 0 || "null".equalsIgnoreCase(text);
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    /**
     * Each of the six methods from here to isInvalidValue forwards to isEmpty unchanged.
     */
    public static boolean isBlank(Object value) {
        return isEmpty(value);
    }

    public static boolean isNullOrEmpty(Object value) {
        return isEmpty(value);
    }

    public static boolean isEmptyOrNull(Object value) {
        return isEmpty(value);
    }

    public static boolean isEmptyString(Object value) {
        return isEmpty(value);
    }

    public static boolean isEmptyValue(Object value) {
        return isEmpty(value);
    }

    public static boolean isInvalidValue(Object value) {
        return isEmpty(value);
    }

    /**
     * Empty, or an empty JSON object or array.
     */
    public static boolean isEmptyJson(Object value) {
        if (isEmpty(value)) {
            return true;
        }
        // Only space characters are removed, so "{ }" and "[ ]" count as empty but "{\n}" does
        // not.
        String text = value.toString().replace(" ", "");
        return "{}".equals(text) || "[]".equals(text);
    }

    public static boolean isEqual(Object value, Object expected) {
        // This is a null-safe equals with no type conversion, so "1" and 1, or Integer 1 and Long
        // 1, are not equal.
        return value == null ? expected == null : value.equals(expected);
    }

    public static boolean valueEquals(Object value, Object expected) {
        return isEqual(value, expected);
    }

    /** The text holds the part (false for a null text). */
    public static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }

    /**
     * "YES", "true" or "1" (ignoring case) are true; an empty value reads the default instead.
     */
    public static boolean toBoolean(String value, String defaultValue) {
        // The default is used whenever value counts as empty, including the text "null";
        // toBoolean(" ", "YES") is true, while toBoolean("no", "1") is false.
        String text = isEmpty(value) ? defaultValue : value;
        // Matching ignores case and surrounding spaces, but "Y", "on" and "2" are false, and so is
        // a null default.
        return text != null && ("YES".equalsIgnoreCase(text.trim()) || "true".equalsIgnoreCase(text.trim())
                || "1".equals(text.trim()));
    }

    public static boolean parseBoolean(String value, String defaultValue) {
        return toBoolean(value, defaultValue);
    }

    public static boolean getBoolean(String value, String defaultValue) {
        return toBoolean(value, defaultValue);
    }

    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    /**
     * isPhoneNumber, isValidPhone and isPhoneValid all forward to isMobileNumber, so none of them
     * accepts a landline number.
     */
    public static boolean isPhoneNumber(String phone) {
        return isMobileNumber(phone);
    }

    public static boolean isValidPhone(String phone) {
        return isMobileNumber(phone);
    }

    public static boolean isPhoneValid(String phone) {
        return isMobileNumber(phone);
    }

    public static boolean isLandlineNumber(String phone) {
        return phone != null && LANDLINE.matcher(phone.trim()).matches();
    }

    /**
     * A duration given as a whole number of days rather than a date.
     */
    public static boolean isDaysOnly(String value) {
        // Surrounding spaces are ignored, so " 7 " is true, while a sign or a decimal point gives
        // false.
        return value != null && DAYS.matcher(value.trim()).matches();
    }
}

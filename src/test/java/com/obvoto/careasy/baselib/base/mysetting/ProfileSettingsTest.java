/*
 * Drives the app's "My" tab end to end under Robolectric: each test logs in through AppRunner with
 * a phone number, works the real views with clicks and synthetic MotionEvents, then checks both
 * the screen and the records the server's Store holds. The signature test draws a stroke, submits
 * it and reopens the screen to find the saved picture shown. The profile test reads the loaded
 * fields and saves a changed gender. The certification test saves ID and licence data first, then
 * picks a licence photo that the nested Gallery provider serves under the MediaStore authority.
 */
package com.obvoto.careasy.baselib.base.mysetting;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.base.mysetting.activity.BasicInfoActivity;
import com.obvoto.careasy.baselib.base.mysetting.activity.MySignatureActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "My" tab: the handwritten signature (drawn, uploaded and kept), the profile (shown and saved), identity certification. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    /**
     * Logs in with the given phone, taps the tab labelled by R.string.onmy and idles the main
     * looper so the tasks the tab posted run before the caller looks for its views.
     */
    private static MainTabActivity myTab(String phone) throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn(phone);
        AppRunner.tap(home, home.getString(R.string.onmy));
        ShadowLooper.idleMainLooper();
        return home;
    }

    @Test
    public void aDrawnSignatureIsKeptAndShownNextTime() throws Exception {
        final Store store = AppRunner.server().getStore();
        MainTabActivity home = myTab("13800000001");
        AppRunner.shown(home.findViewById(R.id.rl_setting)).performClick();
        Activity settings = AppRunner.awaitNextScreen(5000);
        AppRunner.shown(settings.findViewById(R.id.ll_my_signature)).performClick();
        MySignatureActivity signature = (MySignatureActivity) AppRunner.awaitNextScreen(5000);
        // drawn by a finger on the shown pad
        View pad = AppRunner.shown(signature.findViewById(R.id.wpv));
        // All three events share one down time; the MOVE from (100,100) to (300,160) gives the pad
        // a stroke with length, and the UP ends it at the same point.
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, 160, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 160, 0));
        AppRunner.tap(signature, signature.getString(R.string.tijiaostr));
        // The upload has reached the server once the handSigns record for authId A0001 exists and
        // its signPicUrl lies under /app/images/upload/.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Map<String, Object> sign = store.find("handSigns", "authId", "A0001");
                return sign != null && String.valueOf(sign.get("signPicUrl")).contains("/app/images/upload/");
            }
        }, 10000);
        // Submitting closes the signature screen by the time the server holds the picture.
        assertTrue(signature.isFinishing());

        // The settings screen is still underneath, so the same row reopens the signature screen;
        // the tip image turning GONE and the picture image being VISIBLE shows that the kept
        // signature was loaded.
        AppRunner.shown(settings.findViewById(R.id.ll_my_signature)).performClick();
        final MySignatureActivity again = (MySignatureActivity) AppRunner.awaitNextScreen(5000);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.findViewById(R.id.iv_image_tip).getVisibility() == View.GONE;
            }
        }, 10000);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_image).getVisibility());
    }

    @Test
    public void theProfileShowsTheCardsAndIsSaved() throws Exception {
        final Store store = AppRunner.server().getStore();
        MainTabActivity home = myTab("13800000001");
        AppRunner.shown(home.findViewById(R.id.account_and_data_ll)).performClick();
        final BasicInfoActivity profile = (BasicInfoActivity) AppRunner.awaitNextScreen(5000);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The profile loads asynchronously; the ID field showing the stored number marks
                // the data as arrived, so the other fields are read afterwards without waiting.
                return "420102198503150031".equals(text(profile, R.id.ed_card_no));
            }
        }, 10000);
        assertEquals("B1", text(profile, R.id.tv_choice_driver_type));
        assertEquals("2008-06-20", text(profile, R.id.tv_choice_date));
        assertEquals(profile.getString(R.string.woman), text(profile, R.id.tv_sexuality_new));

        // the wheel opens on the shown gender; the choice above it is dragged to its middle
        AppRunner.shown(profile.findViewById(R.id.tv_sexuality_new)).performClick();
        android.app.Dialog genders = ShadowDialog.getLatestDialog();
        View wheel = AppRunner.shown(((android.view.ViewGroup) genders.findViewById(R.id.ly_dialog_picker)).getChildAt(0));
        // one choice is a third of the wheel's own height for its three, measured unbounded
        wheel.measure(View.MeasureSpec.makeMeasureSpec(wheel.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With three choices, a measured height of 300 px, for example, gives 100 px per choice.
        float choice = wheel.getMeasuredHeight() / 3f;
        float to = AppRunner.shown(wheel).getHeight() / 2f + choice;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, wheel.getHeight() / 2f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, to, 0));
        // A second MOVE at the same point 300 ms later, then the UP, leaves almost no release
        // velocity, so the wheel settles by one choice instead of flinging further.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_MOVE, 100, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, to, 0));
        AppRunner.shown(genders.findViewById(R.id.btn_dialog_sure)).performClick();
        // The label changes as soon as OK is tapped, before anything is saved.
        assertEquals(profile.getString(R.string.man), text(profile, R.id.tv_sexuality_new));
        // The action bar's right title saves; the screen finishing shows that the save returned,
        // after which the profile for U0001 must hold gender MALE.
        AppRunner.shown(profile.getActionBar().getCustomView().findViewById(R.id.acitionbar_right_title)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.isFinishing();
            }
        }, 10000);
        assertEquals("MALE", store.find("profiles", "userId", "U0001").get("gender"));
    }

    /** The device's gallery: one picture, found by its content address. */
    public static class Gallery extends ContentProvider {
        /**
         * Absolute path returned by every query in the _data column; the test sets it before
         * registering the provider.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Ignores the uri, selection and order and always answers a single row, so any media
            // id resolves to this one file.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{picture});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Always a PNG, matching the file the certification test writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aLicencePhotoCertifiesTheIdentity() throws Exception {
        final Store store = AppRunner.server().getStore();
        // Mounted storage and a Pictures folder give the photo flow somewhere to write; the 40x30
        // PNG in the app's external files directory is the picture the Gallery hands back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "licence.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Gallery.picture = photo.getAbsolutePath();
        // Registered under MediaStore.AUTHORITY, the provider answers resolver queries for media
        // uris such as the one the pick result carries below.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Gallery.class));
        // Granting camera and storage permissions up front keeps runtime permission prompts out of
        // the photo flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // 02 has no ID number yet: he types his ID and licence numbers on Account and data and saves them
        MainTabActivity home = myTab("13800000002");
        AppRunner.shown(home.findViewById(R.id.account_and_data_ll)).performClick();
        final BasicInfoActivity profile = (BasicInfoActivity) AppRunner.awaitNextScreen(5000);
        // The driver-type row gets its listener only after the profile has loaded, so the numbers
        // are typed into a loaded form.
        AppRunner.waitUntil(() -> profile.findViewById(R.id.rl_driver_type).hasOnClickListeners(), 10000);
        AppRunner.shown((TextView) profile.findViewById(R.id.ed_card_no)).setText("42010619900315771X");
        AppRunner.shown((TextView) profile.findViewById(R.id.ed_licence_no)).setText("42010619900315771X");
        // the licence date: the dialog opens on today, he taps the day above it on the day wheel and then OK
        AppRunner.shown(profile.findViewById(R.id.rl_choice_time)).performClick();
        android.app.Dialog dates = ShadowDialog.getLatestDialog();
        // The day wheel is the framework's NumberPicker, looked up by the system id name "day";
        // the assertion fails the test if this platform's date dialog has none.
        final NumberPicker day = (NumberPicker) dates.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        assertNotNull("the date dialog shows no day wheel", day);
        final Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        long at = SystemClock.uptimeMillis();
        // A tap at one sixth of the height lands at the centre of the top third, on the value
        // above the current one, and NumberPicker scrolls one step toward it.
        AppRunner.shown(day).dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, day.getWidth() / 2f, day.getHeight() / 6f, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, day.getWidth() / 2f, day.getHeight() / 6f, 0));
        // Each pass advances the looper by 16 ms and calls computeScroll so the scroll animation
        // moves on; the wait ends when the wheel shows yesterday's day of the month.
        AppRunner.waitUntil(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            day.computeScroll();
            return day.getValue() == yesterday.get(Calendar.DAY_OF_MONTH);
        }, 10000);
        AppRunner.tap(dates, dates.getContext().getString(android.R.string.ok));
        // Same yyyy-MM-dd form the profile label and the Store use, for example 2008-06-20 in the
        // profile test.
        String licenceDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(yesterday.getTime());
        assertEquals(licenceDate, text(profile, R.id.tv_choice_date));
        AppRunner.shown(profile.getActionBar().getCustomView().findViewById(R.id.acitionbar_right_title)).performClick();
        AppRunner.waitUntil(() -> profile.isFinishing(), 10000);
        assertEquals(licenceDate, store.find("profiles", "userId", "U0002").get("certificateGainDate"));
        assertEquals("42010619900315771X", store.find("profiles", "userId", "U0002").get("idCardNo"));
        assertEquals("42010619900315771X", store.find("profiles", "userId", "U0002").get("driveNo"));
        // Back on the home tab: the profile screen links to certification, which in turn links to
        // driver's licence certification.
        AppRunner.shown(home.findViewById(R.id.account_and_data_ll)).performClick();
       AppRunner.shown(AppRunner.awaitNextScreen(5000).findViewById(R.id.tv_certificate_auth)).performClick();
       AppRunner.shown(AppRunner.awaitNextScreen(5000).findViewById(R.id.tv_driver_certificate_auth)).performClick();
        final Activity licence = AppRunner.awaitNextScreen(5000);
        AppRunner.shown(licence.findViewById(R.id.car_easy_userdata_driver_front)).performClick();
        // The local-image choice must start an ACTION_PICK for a result; the test answers it with
        // a media uri that the Gallery resolves to the written PNG.
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.select_local_img)).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(licence).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(licence).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/1")));
        // the upload's loading dialog closes once the uploaded picture shows
        final android.app.Dialog uploading = ShadowDialog.getLatestDialog();
        // Submit must wait both for a record in the uploads table and for the loading dialog to
        // close.
        AppRunner.waitUntil(() -> !store.table("uploads").isEmpty() && !uploading.isShowing(), 10000);
        AppRunner.shown(licence.findViewById(R.id.submit)).performClick();
        final Activity detail = AppRunner.awaitNextScreen(10000);
        // Submitting opens the detail screen and sets identityCardAuthSwitch to YES; the detail
        // then shows the 18-character ID masked to its first three and last two characters, with
        // 13 asterisks between.
        assertEquals("YES", store.find("profiles", "userId", "U0002").get("identityCardAuthSwitch"));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "420*************1X".equals(text(detail, R.id.tv_id_number));
            }
        }, 10000);
        assertEquals("李审批", text(detail, R.id.tv_real_name));
    }

    /**
     * Reads the current text of the TextView with this id; a missing id or a view that is not a
     * TextView ends in an exception, which fails the calling test.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

/*
 * Turns a content, document or file Uri into a file-system path string, or gives null when none is
 * found. From KitKat on, media and downloads provider documents are first mapped to a MediaStore
 * or downloads content Uri. Other content Uris are queried as they are, and file Uris give their
 * own path. Before KitKat every Uri is queried directly. Every query goes through getDataColumn,
 * which reads the _data column of the first row.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriPathResolver {

    public static String getPath(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getPathKitKat(context, uri);
        } else {
            return getPathBeforeKitKat(context, uri);
        }
    }
    

    private static String getPathBeforeKitKat(Context context, Uri uri) {
		return getDataColumn(context, uri, null, null);
    }
    
    @SuppressLint("NewApi")
	private static String getPathKitKat(Context context, Uri uri) {
	if (DocumentsContract.isDocumentUri(context, uri)) {
	    if (isMediaDocument(uri)) {
	        final String docId = DocumentsContract.getDocumentId(uri);
	        // A media document id has the form type:rowId, so video:42 picks the video table and
	        // sends 42 as the _id selection argument.
	        final String[] split = docId.split(":");
	        final String selection = "_id=?";
	        final String[] selectionArgs = new String[] {split[1]};
	        // Video and audio documents use their own tables; every other type uses the image table.
	        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	        if ("video".equals(split[0])) {
	            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	        } else if ("audio".equals(split[0])) {
	            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	        }
	        return getDataColumn(context, contentUri, selection, selectionArgs);
	    } else if (isDownloadsDocument(uri)) {
	        final String id = DocumentsContract.getDocumentId(uri);
	        // The document id must be numeric; otherwise no path is resolved
	        // and null is returned.
	        try {
	            // The numeric id becomes the last path segment of the downloads Uri, so id 17 adds
	            // segment 17.
	            uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
	        } catch (NumberFormatException e) {
	            return null;
	        }
	        return getDataColumn(context, uri, null, null);
 	    }
	} else if ("content".equalsIgnoreCase(uri.getScheme())) {
	    return getDataColumn(context, uri, null, null);
	} else if ("file".equals(uri.getScheme())) {
	    return uri.getPath();
	}
	// Reached for document Uris from any other provider and for schemes other than content and
	// file.
	return null;
    }
    
    /**
     * Projects only the _data column and returns the first row's value. It returns null when the
     * cursor is null or empty, or when the query or the column lookup throws. The cursor is closed
     * in finally on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
	Cursor cursor = null;
	final String column = "_data";
	final String[] projection = {column};
	String result = null;
	try {
	    cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
	    if (cursor != null && cursor.moveToFirst()) {
	        final int column_index = cursor.getColumnIndexOrThrow(column);
	        result = cursor.getString(column_index);
	    }
	    return result;
	} catch(Exception e) {
	    // 查询失败时路径未知
	} finally {
	    if (cursor != null) {
	        cursor.close();
	    }
	}
        return null;
    }
    
    private static boolean isMediaDocument(Uri uri) {
	return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
    
    private static boolean isDownloadsDocument(Uri uri) {
	return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
}

/*
 * Lets the user pick images from device storage in a three-column grid grouped by folder, with a
 * camera tile first, and reports the choice through a listener. start() stores the options, the
 * prior selection and the listener in static fields, which the launched instance then reads, so
 * start() must run before the activity is shown. onCreate binds views and checks storage
 * permission; once it is granted, ImageScanner delivers folders and the UI thread builds the grid
 * and then the folder list. Confirm, a finished preview and a successful camera capture hand
 * selectedImages to the listener and close; back and a refused permission dialog report
 * cancellation instead.
 */
package com.obvoto.careasy.baselib.library.imageselector.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.imageselector.listener.ImageSelectListener;
import com.obvoto.careasy.baselib.library.imageselector.adapter.FolderAdapter;
import com.obvoto.careasy.baselib.library.imageselector.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.library.imageselector.bean.Folder;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.imageselector.helper.CameraUtil;
import com.obvoto.careasy.baselib.library.imageselector.helper.ImageScanner;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Image Selection Activity
 */
public class ImageSelectorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the capture intent, matched in onActivityResult; it is public and
     * non-final, so any reassignment changes what onActivityResult accepts.
     */
    public static int cameraRequestCode = 66;

    private static boolean multiSelect;

    /** 设置的图片显示最大数目. 0为显示图片 n则显示图片n张.*/
    private static int selectMode;

    /** 上一次选择的图片列表 */
    private static ArrayList<SingleImage> selectedImages;

    /** 上一次选择的文件夹名称 */
    private static String selectedFolderName;

    /** 图片选择回调 */
    private static ImageSelectListener selectFinishListener;

    /** 返回按钮 */
    private Button backButton;

    /** 确定按钮 */
    private TextView confirmText;

    /** 预览按钮 */
    private TextView previewText;

    /** Toast文本 */
    private TextView toastText;

    /** 图片列表 */
    private RecyclerView imageList;

    /** 文件夹列表 */
    private RecyclerView folderList;

    /** 图片列表Adapter */
    private ImageAdapter imageAdapter;

    /** 文件夹按钮 */
    private FrameLayout folderButton;

    /** 当前所在文件夹名 */
    private TextView folderNameText;

    /** 所有图片文件夹 */
    private ArrayList<Folder> folders;

    /** 文件夹列表是否显示 */
    private boolean folderListShown = false;

    /** 文件夹列表显示或隐藏动画 */
    private ObjectAnimator slideAnimator;

    /** 当前显示的图片列表 */
    private ArrayList<SingleImage> displayedImages = new ArrayList<>();

    /** 相机Item */
    private SingleImage cameraItem = new SingleImage(true);

    /** 从权限页面返回时自动重新加载 */
    private boolean reloadOnStart = false;

    /** 已选列表中路径为空的图片 */
    private SingleImage emptyImage = null;

    /**
     * start ImageSelectorActivity with an intent
     */
    public static void start(Activity activity, boolean isMulti, int size, ArrayList<SingleImage> selected, String selectedFolderName, ImageSelectListener finishListener) {
        // Options live in static fields rather than Intent extras, so every instance shares them
        // and the next start() call overwrites the previous caller's list and listener.
        multiSelect = isMulti;
        selectMode = size;
        // 传入已选择的图片列表
        if (selected != null) {
            // The caller's list object itself is kept, so entries added after a capture and
            // path-less entries removed in markSelectedImages show up in the caller's list.
            ImageSelectorActivity.selectedImages = selected;
        } else {
            selectedImages = new ArrayList<>();
        }
        ImageSelectorActivity.selectedFolderName = selectedFolderName;

        // 设置选择完成后的回调
        selectFinishListener = finishListener;
        // Launched with startActivity, not for a result; results come back only through
        // selectFinishListener.
        activity.startActivity(new Intent(activity, ImageSelectorActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zkml_image_selector_image_selector_activity);

        // Views must be bound before the permission check, because an immediate scan leads to
        // setupImageGrid and setupFolderList, which use imageList, folderList, confirmText and
        // previewText.
        initActionBar();
        initFolderViews();
        initViews();

        checkStoragePermission();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set when the user left for the app settings page from the rationale dialog; returning
        // runs the permission check again, and the flag is cleared so later starts do not rescan.
        if (reloadOnStart) {
            checkStoragePermission();
            reloadOnStart = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a running slide so its listener does not change folderList after the activity is
        // gone; only the most recent animator is held here.
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        // Back and confirm controls live in the custom action bar view; with no action bar, those
        // fields are never bound.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.zkml_image_selector_action_bar);

            TextView titleText = (TextView) actionBar.getCustomView().findViewById(
                    R.id.actionbar_title);
            titleText.setText(getString(R.string.zkml_image_selector_image));

            backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(this);

            confirmText = (TextView) actionBar.getCustomView().findViewById(R.id.tv_confirm);
            confirmText.setOnClickListener(this);

            // Only the custom view is shown, which replaces the default title and home display.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        toastText = (TextView) findViewById(R.id.tv_toast);
        imageList = (RecyclerView) findViewById(R.id.rv_image);
    }

    private void scanImages() {
        // The folders field is set inside the callback, and the grid and list are built on the UI
        // thread, grid first, so imageAdapter exists before a folder click can refresh it.
        ImageScanner.scan(this, new ImageScanner.ScanCallback() {
            @Override
            public void onScanned(ArrayList<Folder> folders) {
                ImageSelectorActivity.this.folders = folders;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupImageGrid();
                        setupFolderList();
                    }
                });
            }
        });
    }

    /**
     * check permission storage then read image
     */
    private void checkStoragePermission() {
        // With storage not mounted nothing happens: no scan and no permission request, so the grid
        // stays empty.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Only the write permission is checked; request code 17 routes the user's answer to
            // the storage case of onRequestPermissionsResult.
            int permissionCheckStorageWrite = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheckStorageWrite == PackageManager.PERMISSION_GRANTED) {
                scanImages();
            } else {
                ActivityCompat.requestPermissions(ImageSelectorActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 17);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 17 is the storage request from checkStoragePermission; code 18 is treated as a
        // camera permission answer and launches capture, though this class never sends code 18
        // itself.
        switch (requestCode) {
            case 17:
                // An empty grantResults array, as with an interrupted request, is treated like a
                // denial and shows the rationale dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanImages();
                } else {
                    showPermissionRationale();
                }
                break;
            case 18:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    File cameraFile = CameraUtil.createCameraFile(this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0及以上通过工具类获取Uri
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppInitUtils.getUriForFile(this, cameraFile));
                    } else {//否则使用Uri.fromFile(file)方法获取Uri
                        // Below 7.0, an output path is set only if a camera app resolves and the
                        // file was created; otherwise capture starts without EXTRA_OUTPUT.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            if (cameraFile != null) {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                                Log.i("ImageSelectorActivity", "=====file ready to take photo:" + cameraFile.getAbsolutePath());
                            }
                        }
                    }
                    // The result arrives in onActivityResult under cameraRequestCode.
                    startActivityForResult(intent, cameraRequestCode);
                } else {
                    showPermissionRationale();
                }
                break;
        }
    }

    /**
     * show permission rationale when permission deny
     */
    private void showPermissionRationale() {
        // Not cancelable, so the user must choose: cancel ends the selection through onCancel,
        // while confirm opens the app settings and arms reloadOnStart for the return.
        new AlertDialog.Builder(ImageSelectorActivity.this)
                .setCancelable(false)
                .setTitle(getString(R.string.zkml_image_selector_reminder_title))
                .setMessage(getString(R.string.zkml_image_selector_reminder_content))
                .setNegativeButton(getString(R.string.zkml_image_selector_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        cancelSelection();
                    }
                })
                .setPositiveButton(getString(R.string.zkml_image_selector_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        openAppSettings();
                        reloadOnStart = true;
                    }
                }).show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme points the settings screen at this app's details page.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);

        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in initActionBar and
        // initFolderViews.
        if (v == backButton) {

            cancelSelection();

        } else if (v == confirmText) {
            if (selectFinishListener != null) {
                // Returns the shared selection list and the current folder name, then closes.
                selectFinishListener.onImagesSelected(selectedImages, selectedFolderName);
            } else {
                Log.e("ImageSelectorActivity", "onClick: ", new Exception("mImageSelectFinishListener can not be null"));
            }
            finish();

        } else if (v == folderButton) {
            if (folderListShown) {

                hideFolderList();

            } else {

                showFolderList();

            }
        } else if (v == previewText) {
            // Preview pages come from a snapshot copy kept separate from the live selectedImages
            // list passed alongside, so changes to the selection leave the snapshot's order and
            // length as they were; paging starts at index 0.
            ArrayList<SingleImage> listTempOne = new ArrayList<>();
            listTempOne.addAll(selectedImages);
            openPreview(listTempOne, selectedImages, 0);
        }
    }

    private void setupImageGrid() {
        // 设置RecyclerView布局方式为3列
        GridLayoutManager layoutManager =new GridLayoutManager(this, 3);
        imageList.setLayoutManager(layoutManager);

        // The list is rebuilt in place with the camera tile first, so it always sits at position 0
        // and every image position is shifted by one.
        displayedImages.clear();

        addCameraItem();

        // 显示上次选择的文件夹图片，否则显示第一个文件夹图片
        if (!TextUtils.isEmpty(selectedFolderName)) {

            // If no folder has the saved name, the grid holds only the camera tile.
            for (Folder folder : folders) {
                if (folder.getName().equals(selectedFolderName)) {
                    displayedImages.addAll(folder.getImages());
                    break;
                }
            }

        } else {

            // folders must hold at least one entry here; unlike setupFolderList, this path has no
            // empty check.
            displayedImages.addAll(folders.get(0).getImages());

        }

        // Marking runs before the adapter is built so the first draw shows the earlier selection,
        // and it drops path-less entries before the count at the end is taken.
        markSelectedImages();

        // 设置Adapter
        imageAdapter = new ImageAdapter(this, selectMode, displayedImages, selectedImages, new ImageAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(SingleImage image, int position) {

                openPreview(displayedImages, selectedImages, position);

            }
        }, new ImageAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(SingleImage image, boolean selected, int count) {

                updateConfirmState(count);

            }
        });

        imageList.setAdapter(imageAdapter);

        // 更新选择数量
        updateConfirmState(selectedImages.size());
    }

    /**
     * 添加相机按钮Item
     */
    private void addCameraItem() {
        // The same cameraItem object is reused on every rebuild.
        displayedImages.add(cameraItem);
    }

    /**
     * 初始化文件夹列表
     */
    private void setupFolderList() {
        // With no folders, the folder list gets neither a layout manager nor an adapter.
        if (folders == null || folders.isEmpty()) {
            return;
        }

        folderList.setLayoutManager(new LinearLayoutManager(this));

        FolderAdapter folderListAdapter = new FolderAdapter(this, folders, new FolderAdapter.OnFolderClickListener() {
            @Override
            public void onFolderClick(Folder folder) {

                // displayedImages is refilled in place, the same list the adapter holds, so
                // notifyDataSetChanged is enough; a null folder leaves only the camera tile and
                // keeps the old folder name.
                displayedImages.clear();

                addCameraItem();

                if (folder != null) {

                    // 显示打开的文件夹的图片
                    displayedImages.addAll(folder.getImages());

                    // 标记已选图片
                    markSelectedImages();

                    selectedFolderName = folder.getName();
                    // 修改文件夹名
                    folderNameText.setText(selectedFolderName);
                }

                // 刷新图片列表
                imageAdapter.notifyDataSetChanged();

                // 隐藏文件夹
                hideFolderList();
            }
        });

        // 选中上次选择的文件夹，否则选中第一个文件夹
        if (!TextUtils.isEmpty(selectedFolderName)) {

            // If no folder matches the saved name, its name is still shown but no row is
            // highlighted.
            folderNameText.setText(selectedFolderName);

            for (int i = 0; i < folders.size(); i++) {
                if (selectedFolderName.equals(folders.get(i).getName())) {
                    folderListAdapter.setSelectedPosition(i);
                    break;
                }
            }

        } else {

            folderNameText.setText(folders.get(0).getName());

            folderListAdapter.setSelectedPosition(0);

        }

        folderList.setAdapter(folderListAdapter);
    }

    /**
     * mark on selected images
     */
    private void markSelectedImages() {
        // 之前已选的图片做上标记
        for (SingleImage image : selectedImages) {
            // For each earlier choice with a path, the first displayed item with an equal path is
            // found and both objects are flagged selected, at a cost of selected times displayed
            // comparisons.
            if (TextUtils.isEmpty(image.getPath())) {
                // Only the last path-less entry is remembered, so at most one entry is removed per
                // call; the field is not reset, so later calls try to remove it again.
                this.emptyImage = image;
                continue;
            }
            for (SingleImage item : displayedImages) {
                if (TextUtils.isEmpty(item.getPath())) {
                    continue;
                }
                if (item.getPath().equals(image.getPath())) {
                    item.setSelected(true);
                    image.setSelected(true);
                    break;
                }
            }
        }
        if (this.emptyImage != null) {
            selectedImages.remove(this.emptyImage);
        }
    }

    /**
     * 根据已选的图片数量修改确认按钮显示
     *
     * @param count 图片数量
     */
    private void updateConfirmState(int count) {
        // With zero images chosen, confirm and preview are disabled and show their plain labels.
        if (count == 0) {

            confirmText.setEnabled(false);

            previewText.setEnabled(false);

            confirmText.setText(getString(R.string.zkml_image_selector_confirm));
            previewText.setText(getString(R.string.zkml_image_selector_preview));
        }
        else {

            confirmText.setEnabled(true);
            previewText.setEnabled(true);

            previewText.setText(getString(R.string.zkml_image_selector_preview_content, String.valueOf(count)));
            // Mode 0 shows only the count, mode 1 a plain confirm, and any other value count over
            // limit; for example, selectMode 9 with 3 chosen passes "3" and "9" to the two-value
            // string.
            if (selectMode == 0) {
                confirmText.setText(getString(R.string.zkml_image_selector_confirm_content, String.valueOf(count)));
            } else if (selectMode == 1) {
                confirmText.setText(getString(R.string.zkml_image_selector_confirm));
            } else {
                confirmText.setText(getString(R.string.zkml_image_selector_confirm_content_two, String.valueOf(count), String.valueOf(selectMode)));
            }

        }
    }

    private void openPreview(ArrayList<SingleImage> previewImages, ArrayList<SingleImage> selectedImages, int position) {
        // Grid clicks always pass displayedImages, which holds at least the camera tile; an empty
        // selection from the preview button falls through to the toast.
        if (previewImages != null && selectedImages != null && previewImages.size() > 0) {
            // The parameter selectedImages hides the static field, which is why the callbacks
            // below name ImageSelectorActivity.selectedImages explicitly.
            PreviewActivity.start(ImageSelectorActivity.this, displayedImages, previewImages, selectedImages, position, selectMode, new ImageSelectListener() {
                @Override
                public void onImagesSelected(ArrayList<SingleImage> images, String folderName) {

                    if (selectFinishListener != null) {
                        // The images and folder name received from the preview are not used; the
                        // shared static selection and the current folder name are reported
                        // instead.
                        selectFinishListener.onImagesSelected(ImageSelectorActivity.selectedImages, selectedFolderName);
                    } else {
                        Log.e("ImageSelectorActivity", "onClick: ", new Exception("mImageSelectFinishListener can not be null"));
                    }
                    finish();

                }

                @Override
                public void onCancel() {

                    // The preview may have changed the shared selection, so the grid and labels
                    // are refreshed from it.
                    imageAdapter.notifyDataSetChanged();
                    updateConfirmState(ImageSelectorActivity.selectedImages.size());

                }
            }, selectedFolderName);
        } else {
            ToastHelper.getInstance().show(ImageSelectorActivity.this, getString(R.string.zkml_image_selector_preview_no_data));
        }

    }

    /**
     * 初始化头部文件夹布局
     */
    private void initFolderViews() {
        folderList = (RecyclerView) findViewById(R.id.rv_folder);
        folderButton = (FrameLayout) findViewById(R.id.btn_folder);
        folderNameText = (TextView) findViewById(R.id.tv_folder_name);
        previewText = (TextView) findViewById(R.id.tv_preview);

        folderButton.setOnClickListener(this);
        previewText.setOnClickListener(this);

        // 默认设置文件夹列表隐藏
        folderList.post(new Runnable() {
            @Override
            public void run() {
                folderList.setTranslationY(folderList.getHeight());
                folderList.setVisibility(View.GONE);
                folderListShown = false;
            }
        });
    }

    /**
     * 显示文件夹列表
     */
    private void showFolderList() {
        // Slides up from its own height to 0 over 300 ms; it becomes visible and flagged shown as
        // the slide begins, so it can be seen while moving.
        slideAnimator = ObjectAnimator.ofFloat(folderList, "translationY", folderList.getHeight(), 0)
                .setDuration(300);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                folderList.setVisibility(View.VISIBLE);
                folderListShown = true;
            }
        });
        slideAnimator.start();
    }

    /**
     * 隐藏文件夹列表
     */
    private void hideFolderList() {
        // Slides down over 300 ms, and is hidden and flagged hidden only when the slide ends, so
        // folderListShown stays true during the motion.
        slideAnimator = ObjectAnimator.ofFloat(folderList, "translationY", 0, folderList.getHeight())
                .setDuration(300);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                folderList.setVisibility(View.GONE);
                folderListShown = false;
            }
        });
        slideAnimator.start();
    }

    private void cancelSelection() {
        // Requires the listener set by start(); it reports cancellation and then closes.
        selectFinishListener.onCancel();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always reports cancellation instead of using the default behavior.
        cancelSelection();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture with this request code is handled; a cancelled capture leaves
        // the selector open.
        if (ImageSelectorActivity.cameraRequestCode == requestCode && RESULT_OK == resultCode) {
            // CameraUtil.imagePath is static state read here; if it is empty, the event is logged
            // and the selector stays open.
            if (!TextUtils.isEmpty(CameraUtil.imagePath)) {
                Log.i("ImageSelectorActivity", "onActivityResult CameraUtil.mCurrentPhotoPath: " + CameraUtil.imagePath);

                if (selectFinishListener != null) {
                    // The captured photo is appended to the shared selection and returned at once
                    // with the current folder name; without a listener it is not added, but the
                    // activity still closes.
                    SingleImage image = new SingleImage(CameraUtil.imagePath, false);
                    selectedImages.add(image);
                    selectFinishListener.onImagesSelected(selectedImages, selectedFolderName);
                } else {
                    Log.e("ImageSelectorActivity", "onClick: ", new Exception("mImageSelectFinishListener can not be null"));
                }

                finish();
            } else {
                Log.i("ImageSelectorActivity", "onActivityResult: didn't save to your path");
            }
        }
    }
}

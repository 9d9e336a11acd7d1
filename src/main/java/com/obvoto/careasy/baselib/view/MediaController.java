/*
 * Wires an Android video player's on-screen controls to a CarvideoView and to the MediaPlayer
 * callbacks: play/pause, seeking, volume and mute, full-screen toggle, exit and buffering
 * feedback. onPrepared starts playback and the progress loop, which keeps the position bar and
 * elapsed time in step with the video. The host must call setVideoView, and should call
 * setOnExitListener, before the player is prepared, because nearly every handler reads videoView.
 * All timed work (show/hide animations, progress ticks, button enabling) runs through one Handler,
 * so removeCallbacks on it cancels only what is still queued.
 */
package com.obvoto.careasy.baselib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Also registered as the MediaPlayer completion, error, info and prepared listener, so playback
 * events and user input meet in one class.
 */
public class MediaController extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
    private CarvideoView videoView;
    protected LinearLayout topLayout;
    protected LinearLayout bottomLayout;

    protected AudioManager audioManager;

    protected SeekBar volumeSeekBar;
    protected ImageView muteButton;

    protected ImageView playButton;
    protected SeekBar positionSeekBar;
    protected TextView passedTimeView;
    protected TextView totalTimeView;
    protected ImageView exitButton;

    protected ImageView prevButton;
    protected ImageView nextButton;
    private boolean nextEnabled;
    private boolean prevEnabled;

    protected ImageView fullScreenButton;
    private boolean fullScreen;
    private FrameLayout bufferingLayout;


    /**
     * Set once the position reaches 95% of the duration; it is only ever set to true here.
     */
    private boolean reachedEnd;
    /**
     * 控制器与外围的接口
     */
    private ControllerListener controllerListener;

    /**
     * Created on the constructing thread, so all posted tasks run on the UI thread when the view
     * is built there.
     */
    private Handler handler = new Handler();
    /**
     * Hides the play and exit buttons at once and slides the top bar up and the bottom bar down by
     * their own heights over 1000 ms, moving both fully out of their places.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            playButton.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            ObjectAnimator topHiddenAnimator = ObjectAnimator.ofFloat(topLayout, "translationY", 0, -topLayout.getHeight());
            topHiddenAnimator.setDuration(1000);
            topHiddenAnimator.start();

            ObjectAnimator bottomHiddenAnimator = ObjectAnimator
                    .ofFloat(bottomLayout, "translationY", 0, bottomLayout.getHeight());
            bottomHiddenAnimator.setDuration(1000);
            bottomHiddenAnimator.start();
        }
    };
    /**
     * Slides both bars back from wherever they are now to 0. When the top slide ends it queues the
     * hide 1000 ms later, so each show gives roughly 1 s of motion plus 1 s of visibility before
     * hiding.
     */
    private Runnable showControlsTask = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator topHiddenAnimator = ObjectAnimator
                    .ofFloat(topLayout, "translationY", topLayout.getTranslationY(), 0);
            topHiddenAnimator.setDuration(1000);
            topHiddenAnimator.start();
            playButton.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);

            ObjectAnimator bottomHiddenAnimator = ObjectAnimator
                    .ofFloat(bottomLayout, "translationY", bottomLayout.getTranslationY(), 0);
            bottomHiddenAnimator.setDuration(1000);
            bottomHiddenAnimator.start();
            topHiddenAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    handler.postDelayed(hideControlsTask, 1000);
                }
            });
        }
    };

    /**
     * Runs 500 ms after onPrepared and copies the nextEnabled and prevEnabled flags onto the
     * buttons that initViews starts disabled.
     */
    private Runnable enableButtonsTask = new Runnable() {
        @Override
        public void run() {
            nextButton.setEnabled(nextEnabled);
            prevButton.setEnabled(prevEnabled);
        }
    };

    /**
     * Toggles full screen. Leaving it notifies the listener first, then replaces the fill-parent
     * rules with a centred MATCH_PARENT layout and forces portrait. Entering it lays out first,
     * then notifies, then forces landscape. Both paths cast to RelativeLayout params, so videoView
     * must sit in a RelativeLayout.
     */
    private View.OnClickListener fullScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (fullScreen) {
                fullScreen = false;
                if (controllerListener != null) {
                    controllerListener.onFullScreenToggled(fullScreen);
                }
                fillParent();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoView.setLayoutParams(lp);
                fullScreenButton.setImageResource(R.drawable.car_easy_qp_icon_jsypx_normal);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                fullScreen = true;
                fillParent();
                if (controllerListener != null) {
                    controllerListener.onFullScreenToggled(fullScreen);
                }
                fullScreenButton.setImageResource(R.drawable.car_easy_sx_icon_jsypx_normal);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    };
    /**
     * 播放器退出监听
     */
    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is told before the activity may be finished below.
            if (controllerListener != null) {
                controllerListener.onExitClicked();
            }


            // In full screen, exit only swaps the icon back, returns to portrait and clears the
            // flag. Outside full screen it closes the activity.
            if (fullScreen) {
                fullScreenButton.setImageResource(R.drawable.car_easy_qp_icon_jsypx_normal);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullScreen = false;
            } else {
                activity.finish();
            }
        }
    };

    /**
     * 更新进度Runnable
     */

    private Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            // Position and progress share units, since onPrepared set the bar's max to the
            // duration. Example: with a duration of 200000, a position of 190000 gives 0.95 and
            // reports near end, and this repeats on every later tick.
            int position = videoView.getCurrentPosition();
            positionSeekBar.setProgress(position);

            passedTimeView.setText(DateUtils2.formatTime(position));

            if (position / (float) videoView.getDuration() >= 0.95 && controllerListener != null) {
                reachedEnd = true;
                controllerListener.onPlaybackNearEnd(reachedEnd);
            }
            // The loop ends by itself once playback is paused or finished; play, seek release and
            // onPrepared each post it again.
            if (videoView.isPlaying()) {
                handler.postDelayed(this, 50);
            }
        }
    };

    /**
     * 播放进度监听
     */
    private SeekBar.OnSeekBarChangeListener positionChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only touch drags seek; the progress loop's own setProgress calls arrive with
            // fromUser false and so do not seek back into the video.
            if (fromUser) {
                videoView.seekTo(progress);

                passedTimeView.setText(DateUtils2.formatTime(progress));
                if (progress / (float) videoView.getDuration() >= 0.95 && controllerListener != null) {
                    reachedEnd = true;
                    controllerListener.onPlaybackNearEnd(reachedEnd);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing while dragging stops the progress loop from pulling the thumb back under the
            // finger.
            wasPlaying = videoView.isPlaying();
            if (wasPlaying) {
                videoView.pause();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Re-posting is needed because the loop stopped reposting itself while the video was
            // paused.
            if (wasPlaying) {
                videoView.start();
                handler.post(updateProgressTask);
            }
        }
    };
    /**
     * Set when a drag starts and read when it ends, so playback resumes only if it was running
     * before.
     */
    private boolean wasPlaying;

    /**
     * 播放，暂停监听
     */

    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The two icons go to createStateDrawable in opposite orders in the two branches, and
            // onPrepared and onCompletion use the playing-branch order.
            if (videoView.isPlaying()) {
                videoView.pause();
                StateListDrawable drawable = ShapeUtils.createStateDrawable(activity.getResources().getDrawable(R.drawable.car_easy_zt_icon_jsypx_normal), activity.getResources().getDrawable(R.drawable.car_easy_bf_icon_jsypx_normal));
                playButton.setImageDrawable(drawable);

            } else {
                videoView.start();

                // Starting playback must restart the progress loop, because it stopped once
                // isPlaying turned false.
                handler.post(updateProgressTask);
                StateListDrawable drawable = ShapeUtils.createStateDrawable(activity.getResources().getDrawable(R.drawable.car_easy_bf_icon_jsypx_normal), activity.getResources().getDrawable(R.drawable.car_easy_zt_icon_jsypx_normal));
                playButton.setImageDrawable(drawable);
            }
        }
    };

    /**
     * 关闭/打开声音监听
     */

    private int savedVolume = 5;
    /**
     * Toggles the music stream between 0 and the last non-zero level. Example: at level 8, a click
     * saves 8 and sets 0, and the next click restores 8. If the volume is already 0 before any
     * save, it is restored to the default of 5. Flag 0 asks for no system volume UI.
     */
    private View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            } else {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
        }
    };

    /**
     * 广播变化声音大小
     */
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            }
        }
    };

    /**
     * 声音改变监听
     */
    private SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // The bar's range equals the stream's maximum level (set in initViews), so progress maps
        // straight onto a volume level.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is cast to Activity, so this view must be inflated or built with an Activity
     * context, or construction throws ClassCastException.
     */
    public MediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity = (Activity) context;
        initViews();
    }

    private Activity activity;

    /**
     * 初始化显示的view
     */
    private void initViews() {
        // Inflates the controller layout into this FrameLayout; every findViewById below depends
        // on those ids being in that layout.
        View.inflate(getContext(), R.layout.car_easy_view_controller, this);
        volumeSeekBar = (SeekBar) findViewById(R.id.sb_controller_volume);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Seeds the volume bar from the current music-stream level so it starts in step with the
        // device.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(volume);
        volumeSeekBar.setOnSeekBarChangeListener(volumeChangeListener);

        muteButton = (ImageView) findViewById(R.id.iv_controller_mute);
        muteButton.setOnClickListener(muteClickListener);

        playButton = (ImageView) findViewById(R.id.iv_controller_play);
        playButton.setOnClickListener(playPauseClickListener);

        positionSeekBar = (SeekBar) findViewById(R.id.sb_controller_position);
        positionSeekBar.setOnSeekBarChangeListener(positionChangeListener);

        passedTimeView = (TextView) findViewById(R.id.tv_controller_passed_time);
        totalTimeView = (TextView) findViewById(R.id.tv_controller_total_time);

        exitButton = (ImageView) findViewById(R.id.iv_controller_exit);
        exitButton.setOnClickListener(exitClickListener);

        prevButton = (ImageView) findViewById(R.id.iv_controller_prev);
        nextButton = (ImageView) findViewById(R.id.iv_controller_next);

        // Both start disabled; enableButtonsTask later applies the stored flags after the video is
        // prepared.
        prevButton.setEnabled(false);
        nextButton.setEnabled(false);


        fullScreenButton = (ImageView) findViewById(R.id.iv_controller_full_screen);
        fullScreenButton.setOnClickListener(fullScreenClickListener);

        topLayout = (LinearLayout) findViewById(R.id.ll_controller_top);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_controller_bottom);
        bufferingLayout = (FrameLayout) findViewById(R.id.fl_controller_buffering);
    }

    private Runnable clockTask = new Runnable() {
        @Override
        public void run() {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            sdf.format(new Date());
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No case breaks, so ACTION_DOWN and ACTION_MOVE fall through. Every down, move or up
        // event calls showControls, while other actions skip it. The event is still passed on to
        // the children either way.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("test", "显示控制区域");
            case MotionEvent.ACTION_MOVE:
                Log.i("test", "move");
            case MotionEvent.ACTION_UP:
                Log.i("test", "隐藏控制区域");
                showControls();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Dropping any queued show or hide first lets repeated touches restart the show-then-hide
     * cycle instead of stacking runs.
     */
    public void showControls() {
        handler.removeCallbacks(showControlsTask);
        handler.removeCallbacks(hideControlsTask);
        handler.post(showControlsTask);
    }

    /**
     * 播放全屏呗
     */
    private void fillParent() {
        // Pins all four edges so the video fills the RelativeLayout parent. It needs videoView to
        // be set.
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(lp);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("mp", mp.toString() + what + "----" + extra);
        // Returning false means the error is not handled here, so MediaPlayer goes on to call
        // onCompletion.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d("lyyo", "what: " + what);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // The first rendered frame ends any buffering indicator; returning true marks
                // these three codes as handled.
                if (bufferingLayout.getVisibility() == VISIBLE) {
                    bufferingLayout.setVisibility(GONE);
                }
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (bufferingLayout.getVisibility() == GONE) {
                    // The buffering overlay is made transparent so the last frame stays visible
                    // behind the indicator.
                    bufferingLayout.setBackgroundResource(android.R.color.transparent);
                    bufferingLayout.setVisibility(VISIBLE);
                }
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (bufferingLayout.getVisibility() == VISIBLE) {
                    bufferingLayout.setVisibility(GONE);
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Registers the single receiver of all three ControllerListener callbacks; a later call
     * replaces it, and null turns them off.
     */
    public void setOnExitListener(ControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * The video view that this controller drives. Its host lays it out in a RelativeLayout and
     * hands it over here before the player is prepared.
     */
    public void setVideoView(CarvideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * 操作点击回调
     */
    public interface ControllerListener {

        void onExitClicked();

        void onFullScreenToggled(boolean fullScreen);


        void onPlaybackNearEnd(boolean nearEnd);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as the player is prepared, with no user action needed.
        mp.start();

        StateListDrawable drawable = ShapeUtils.createStateDrawable(activity.getResources().getDrawable(R.drawable.car_easy_bf_icon_jsypx_normal), activity.getResources().getDrawable(R.drawable.car_easy_zt_icon_jsypx_normal));
        playButton.setImageDrawable(drawable);
        // The duration becomes the bar's max, so seek progress and the current position share the
        // same scale.
        positionSeekBar.setMax(videoView.getDuration());
        handler.post(updateProgressTask);

        totalTimeView.setText(DateUtils2.formatTime(videoView.getDuration()));
        handler.postDelayed(enableButtonsTask, 500);
        // Showing the controls here makes them appear at start and then hide themselves through
        // the show/hide cycle.
        showControls();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        StateListDrawable drawable = ShapeUtils.createStateDrawable(activity.getResources().getDrawable(R.drawable.car_easy_bf_icon_jsypx_normal), activity.getResources().getDrawable(R.drawable.car_easy_zt_icon_jsypx_normal));
        playButton.setImageDrawable(drawable);
        // Stops any queued progress tick and shows the full duration as elapsed, so the time reads
        // complete at the end.
        handler.removeCallbacks(updateProgressTask);
        passedTimeView.setText(DateUtils2.formatTime(videoView.getDuration()));
    }

}

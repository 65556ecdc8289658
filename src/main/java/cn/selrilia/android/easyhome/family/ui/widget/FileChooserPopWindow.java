/*
 * Builds a full-screen popup offering upload choices for pictures, voice and video, and shows one
 * section or all of them depending on the type passed in. The constructor inflates the layout,
 * finds each section and its buttons, and points every button at one shared click listener. That
 * listener forwards the press to the matching FileChoosePopListener method and then dismisses the
 * window. A touch on the root view that is released above the top of the sub-root panel also
 * dismisses it. The listener and views are set once in the constructor and only read afterwards by
 * the click and touch handlers.
 */
package cn.selrilia.android.easyhome.family.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.selrilia.android.easyhome.family.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件选择器,选择上传文件类型
 */
public class FileChooserPopWindow extends PopupWindow {

    private static final Logger logger = LoggerFactory.getLogger(FileChooserPopWindow.class);
    private View m_v_root;
    /**
     * Called on each button press other than cancel without a null check, so the constructor must
     * be given a non-null listener.
     */
    private FileChoosePopListener m_listener;
    private Context m_context;

    /**
     * 选择类型 - 图片
     */
    private static final int TYPE_PIC = 0x01;
    /**
     * 选择类型 - 拍照
     */
    private static final int TYPE_TAKE_PIC = 0x02;
    /**
     * 选择类型 - 语音
     */
    private static final int TYPE_VOICE = 0x04;
    /**
     * 选择类型 - 视频
     */
    private static final int TYPE_VIDEO = 0x08;

    /**
     * 子控件 - 根布局
     */
    private View m_v_sub_root;
    /**
     * 图片区布局
     */
    private View m_ll_photo;
    /**
     * 选择图片
     */
    private Button m_btn_choose_photo;
    /**
     * 拍照
     */
    private Button m_btn_take_photo;
    /**
     * 录音
     */
    private View m_ll_voice;
    /**
     * 录音按钮
     */
    private Button m_btn_record_voice;

    /**
     * 视频区布局
     */
    private View m_ll_video;
    /**
     * 选择视频
     */
    private Button m_btn_choose_video;
    /**
     * 录视频
     */
    private Button m_btn_record_video;
    /**
     * 取消按钮
     */
    private Button m_btn_cancle;

    /**
     * 按钮的事件回调监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Each matched button id calls one listener method. The cancel button matches no case and
        // goes straight to dismiss, so every press ends with the window closing.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_choose_photo://选择图片
                    m_listener.proc_pic();
                    break;
                case R.id.btn_take_photo:// 拍照
                    m_listener.proc_take_pic();
                    break;
                case R.id.btn_record_voice://录音
                    m_listener.proc_record_voice();
                    break;
                case R.id.btn_choose_video://选择视频
                    m_listener.proc_video();
                    break;
                case R.id.btn_record_video://录视频
                    m_listener.proc_record_video();
                    break;
            }
            dismiss();
        }
    };

    public FileChooserPopWindow(final Context context, final FileChoosePopListener listener, String id, int type) {
        super(context);
        m_context = context;
        m_listener = listener;
        // Inflating against a throwaway RelativeLayout with attachToRoot false lets the layout's
        // root layout parameters be resolved without adding it to that parent. The view is
        // attached later by setContentView.
        m_v_root = LayoutInflater.from(context).inflate(R.layout.layout_pop_file_chooser, new RelativeLayout(context), false);
        m_v_sub_root = m_v_root.findViewById(R.id.ll_sub_root);
        //图片
        m_ll_photo = m_v_root.findViewById(R.id.ll_photo);
        m_btn_choose_photo = (Button) m_ll_photo.findViewById(R.id.btn_choose_photo);
        m_btn_take_photo = (Button) m_ll_photo.findViewById(R.id.btn_take_photo);
        //录音
        m_ll_voice = m_v_root.findViewById(R.id.ll_voice);
        m_btn_record_voice = (Button) m_ll_voice.findViewById(R.id.btn_record_voice);
        //视频
        m_ll_video = m_v_root.findViewById(R.id.ll_video);
        m_btn_choose_video = (Button) m_ll_video.findViewById(R.id.btn_choose_video);
        m_btn_record_video = (Button) m_ll_video.findViewById(R.id.btn_record_video);
        //取消按钮
        m_btn_cancle = (Button) m_v_root.findViewById(R.id.btn_cancle);

        m_btn_choose_photo.setOnClickListener(clickListener);
        m_btn_take_photo.setOnClickListener(clickListener);
        m_btn_record_voice.setOnClickListener(clickListener);
        m_btn_choose_video.setOnClickListener(clickListener);
        m_btn_record_video.setOnClickListener(clickListener);
        m_btn_cancle.setOnClickListener(clickListener);

        // The type is compared with single flag values only. A combined value such as 0x05, the
        // take-picture value 0x02, or any unknown number takes the default branch and shows all
        // three sections, while 0x08 shows only the video section.
        switch (type) {
            case TYPE_PIC:
                m_ll_photo.setVisibility(View.VISIBLE);
                m_ll_video.setVisibility(View.GONE);
                m_ll_voice.setVisibility(View.GONE);
                break;
            case TYPE_VIDEO:
                m_ll_photo.setVisibility(View.GONE);
                m_ll_video.setVisibility(View.VISIBLE);
                m_ll_voice.setVisibility(View.GONE);
                break;
            case TYPE_VOICE:
                m_ll_photo.setVisibility(View.GONE);
                m_ll_video.setVisibility(View.GONE);
                m_ll_voice.setVisibility(View.VISIBLE);
                break;
            default:
                m_ll_photo.setVisibility(View.VISIBLE);
                m_ll_video.setVisibility(View.VISIBLE);
                m_ll_voice.setVisibility(View.VISIBLE);
        }

        setContentView(m_v_root);

        // Matching the parent in both directions makes the window cover the screen, so the touch
        // handler below also sees taps outside the visible panel.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // A focusable popup takes key input, so the back key can close it.
        setFocusable(true);

        // 设置弹出窗体的背景
        setBackgroundDrawable(ContextCompat.getDrawable(m_context, R.color.fileupload_popuwindow_bg_color));

        // 单击弹出窗口外部区域，弹出窗口消失
        m_v_root.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // performClick runs on every touch event that reaches this listener, not only on
                // release.
                v.performClick();
                // Both values are in the root view's coordinates: getTop is the panel's offset
                // inside the root, and the event Y is relative to the root being touched. If the
                // panel starts at 900 px, releasing at 400 px dismisses the window, while
                // releasing at 1000 px keeps it open.
                int y = m_v_sub_root.getTop();
                int x = (int) event.getY();
                logger.info(y + "," + x);
                // Only the release decides, so a press that starts above the panel but ends inside
                // it does not dismiss.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (x < y) {
                        dismiss();
                    }
                }
                // Returning true, including for ACTION_DOWN, keeps the rest of the gesture coming
                // to this listener, so the ACTION_UP checked above arrives.
                return true;
            }
        });
    }

    /**
     * 文件选择器弹窗选择文件回调监听器
     */
    public interface FileChoosePopListener {
        /**
         * 选择语音
         */
        void proc_voice();

        /**
         * 选择图片
         */
        void proc_pic();

        /**
         * 拍照
         */
        void proc_take_pic();

        /**
         * 录音
         */
        void proc_record_voice();

        /**
         * 选择视频
         */
        void proc_video();

        /**
         * 录视频
         */
        void proc_record_video();
    }

    /**
     * 文件选择器
     */
    private class FileChooserItem {
        /**
         * 文件选择器图片
         */
        private int chooser_img;
        /**
         * 文件选择器显示名称
         */
        private int chooser_name;

        public FileChooserItem(int chooser_img, int chooser_name) {
            this.chooser_img = chooser_img;
            this.chooser_name = chooser_name;
        }

        public int getChooser_img() {
            return chooser_img;
        }

        public int getChooser_name() {
            return chooser_name;
        }
    }
}

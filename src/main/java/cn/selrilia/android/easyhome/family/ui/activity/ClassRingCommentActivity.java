/*
 * Shows a photo pane and a comment pane together for either a topic (commentphotostype 819) or a
 * single photo (1092). getIntentDatas fills the id and mode fields from either a VIEW link's query
 * parameters or plain extras. rend then copies those fields into argument bundles for the two
 * fragments it adds. rend also reads ll_comment_send, so find must have run before it. Leaving
 * through the title bar or a key press calls commentback, which on the 819 path posts
 * EnventCommentBack with topicId over the default EventBus.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.event.EnventCommentBack;
import cn.selrilia.android.easyhome.family.ui.fragment.FragmentCommentPhoto_Group;
import cn.selrilia.android.easyhome.family.ui.fragment.FragmentCommentPhoto_Single;
import cn.selrilia.android.easyhome.family.ui.fragment.FragmentComment_Comment;

import com.lanratra.android.common.ui.utility.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 一个Activity显示两个Fragment
 */
public class ClassRingCommentActivity extends UBaseFragemtActivity {

    /**
     * Send bar; rend hides it when the current user's last school has isShowCocComment false.
     */
    private LinearLayout ll_comment_send;

    /**
     * Taken from the "topicid" query parameter or extra, 0 when absent; sent to the 819 fragments
     * and in EnventCommentBack.
     */
    private long topicId;

    /**
     * Set only on the VIEW path: "comment" gives "122", "flower" gives "123", any other value
     * leaves it unchanged.
     */
    private String type;

    private long id;

    /**
     * Read only on the non-VIEW path; it is the argument given to both fragments on the 1092 path.
     */
    private long photoid;

    /**
     * getIntentDatas replaces this with the "numColumns" extra, falling back to 1 rather than 2.
     */
    private int numColumns = 2;

    /**
     * Chooses the fragment pair in rend and whether commentback posts; extras fall back to 819.
     */
    private int commentphotostype = 819;

    private boolean isopen = false;

    /**
     * The back image and back text share listener, so either one posts the back event and then
     * finishes.
     */
    @Override
    public void prev(Bundle savedInstanceState) {
        super.prev(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        init(R.layout.activity_classringcomment);
        initSystemBar(R.color.title_bar_color);
        setLeftImage(R.drawable.ic_main_title_back, listener);
        setLeftTitle(getString(R.string.label_action_mainbar_back), listener);
        setCenterTitle(R.string.comment);
    }

    @Override
    public void find() {
        ll_comment_send = (LinearLayout) findViewById(R.id.ll_comment_send);
    }

    @Override
    public void bind() {
    }

    /**
     * On a VIEW link such as ?topicid=42&type=flower this gives topicId 42, type "123" and id 0; a
     * non-numeric id makes Long.valueOf throw NumberFormatException, which is not caught here.
     */
    private void getIntentDatas() {
        // 接收Intent发过来的数据
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {

                String host = uri.getHost();
                String dataString = intent.getDataString();
                String _topicId = uri.getQueryParameter("topicid");
                String _type = uri.getQueryParameter("type");
                String _id = uri.getQueryParameter("id");
                String path = uri.getPath();
                String path1 = uri.getEncodedPath();
                String queryString = uri.getQuery();

                topicId = StringUtils.NotEmpty(_topicId) ? Long.valueOf(_topicId) : 0;
                if ("comment".equals(_type)) {
                    type = "122";
                } else if ("flower".equals(_type)) {
                    type = "123";
                }

                id = StringUtils.NotEmpty(_id) ? Long.valueOf(_id) : 0;

                Log.d("Tracer", "host:" + host);
                Log.d("Tracer", "dataString:" + dataString);
                Log.d("Tracer", "topicId:" + topicId);
                Log.d("Tracer", "path:" + path);
                Log.d("Tracer", "path1:" + path1);
                Log.d("Tracer", "queryString:" + queryString);
            }
        } else {
            // Non-VIEW launches carry plain extras; photoid and isopen can only come from here.
            topicId = getIntent().getLongExtra("topicid", 0);
            photoid = getIntent().getLongExtra("photoid", 0);
            isopen = getIntent().getBooleanExtra("isopen", false);
            Log.d("Tracer", "[local-native]:" + topicId);
            Log.d("Tracer", "[local-photoid]:" + photoid);
            Log.d("Tracer", "[local-isopen]:" + isopen);

        }
        // Read for both sources, after the branch, so a VIEW link can still pick the mode through
        // an extra.
        commentphotostype = getIntent().getIntExtra("commentphotostype", 819);
        numColumns = getIntent().getIntExtra("numColumns", 1);
        switch (commentphotostype) {
            case 1092:
                break;
            case 819:
                break;
        }
    }

    /**
     * getIntentDatas must come first, since the switch below and the bundles read the fields it
     * sets.
     */
    @Override
    public void rend() {
        getIntentDatas();
        MyKidApplication m_application = (MyKidApplication) getApplication();
        // Hiding needs both a user and a school found for its last school id; if either is null
        // the bar stays visible.
        if (m_application.getUser_2() != null && m_application.getSchool(m_application.getUser_2().getLastSchoolId()) != null) {
            if (!m_application.getSchool(m_application.getUser_2().getLastSchoolId()).isShowCocComment()) {
                ll_comment_send.setVisibility(View.GONE);
            }
        }


        // Any mode other than 1092 or 819 adds no fragment, leaving both containers empty.
        switch (commentphotostype) {
            case 1092:
                Fragment sFragmentCommentPhoto_Single = new FragmentCommentPhoto_Single();
                Bundle sbundle = new Bundle();
                sbundle.putLong("photoid", photoid);
                sFragmentCommentPhoto_Single.setArguments(sbundle);
                // commitAllowingStateLoss lets the add go through even if the activity state was
                // already saved.
                getSupportFragmentManager().beginTransaction().add(R.id.fl_photos_crc, sFragmentCommentPhoto_Single).commitAllowingStateLoss();

                Fragment sfragmentComment_Comment = new FragmentComment_Comment();
                Bundle sbundle1 = new Bundle();
                sbundle1.putLong("photoid", photoid);
                sbundle1.putInt("commentphotostype", commentphotostype);
                sfragmentComment_Comment.setArguments(sbundle1);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_comment_crc, sfragmentComment_Comment).commitAllowingStateLoss();
                break;
            case 819:
                // Group mode passes topicid, numColumns, the mode and isopen to the photo
                // fragment.
                Fragment gfragmentCommentPhoto_Group = new FragmentCommentPhoto_Group();
                Bundle bundle = new Bundle();
                bundle.putLong("topicid", topicId);
                bundle.putInt("numColumns", numColumns);
                bundle.putInt("commentphotostype", commentphotostype);
                bundle.putBoolean("isopen", isopen);
                gfragmentCommentPhoto_Group.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_photos_crc, gfragmentCommentPhoto_Group).commitAllowingStateLoss();

                Fragment fragmentComment_Comment = new FragmentComment_Comment();
                Bundle bundle1 = new Bundle();
                bundle1.putLong("topicid", topicId);
                bundle1.putInt("commentphotostype", commentphotostype);
                fragmentComment_Comment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_comment_crc, fragmentComment_Comment).commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public void post() {
    }

    @Override
    public void destroy() {
    }

    /**
     * Posts the back event before finish so listeners receive topicId while the screen is still
     * closing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            commentback();
            finish();
        }
    };

    /**
     * commentback runs for every key code, then default handling runs, which for the back key
     * finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        commentback();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only 819 posts EnventCommentBack(topicId); 1092 and any other mode post nothing.
     */
    private void commentback() {
        switch (commentphotostype) {
            case 1092:
                break;
            case 819:
                EventBus.getDefault().post(new EnventCommentBack(topicId));
                break;
        }
    }

}

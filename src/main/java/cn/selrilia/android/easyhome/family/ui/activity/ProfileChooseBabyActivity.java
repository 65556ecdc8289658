/*
 * Shows the user's children fetched from the server and lets one be chosen as the current child.
 * rend builds the adapter around the user's last chosen baby id and starts loadData, but only when
 * a user is stored. loadData maps each server item to a Baby, marks the one matching the last baby
 * id as active, and stores the list on the application. If the user has no last baby yet, it
 * defaults to the final item. A tap copies that baby's ids into the user and saves it. It posts a
 * refresh event only when the group changes, then returns the baby's name with RESULT_OK.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.ProfileChooseBabyAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;

import com.lanratra.android.common.event.EventNotifySelectBobyRefreshUI;
import com.lanratra.android.common.persist.Baby;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.response.impl.NsmUsersBabysGet;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileChooseBabyActivity extends UBaseActivity{

    private final static Logger logger = LoggerFactory.getLogger(ProfileChooseBabyActivity.class);
    private ListView lv_mychild;
    private List<Baby> mList;
    private MyKidApplication m_application;
    private SmartClient m_smartclient;
    private ProfileChooseBabyAdapter adapter;
    private User m_user;
    /**
     * Read once in rend and used only to seed the adapter's highlight; later updates go to m_user
     * and the adapter directly.
     */
    private long lastBabyId = 0;

    @Override
    public void prev(Bundle savedInstanceState) {
        super.prev(savedInstanceState);

        logger.info("prev");

        init(R.layout.activity_choosechild);
        initSystemBar(R.color.title_bar_color);

        m_application = (MyKidApplication) getApplication();

        m_smartclient = new SmartClient(m_application);
        m_user = m_application.getUser_2();

    }

    @Override
    public void destroy() {
        logger.info("destroy");
    }

    @Override
    public void find() {
        lv_mychild = (ListView) findViewById(R.id.lv_mychild);
    }

    @Override
    public void bind() {
        lv_mychild.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void rend() {
        setCenterTitle(R.string.choosechild);
        setLeftImage(R.drawable.ic_main_title_back);
        setLeftTitle(getString(R.string.label_action_mainbar_back), listener);
        // With no stored user the list keeps no adapter and no request is made, so the screen
        // stays empty.
        if (m_user != null) {
            lastBabyId = m_user.getLastBabyId();
            adapter = new ProfileChooseBabyAdapter(this, lastBabyId);
            lv_mychild.setAdapter(adapter);
            loadData();
        }
    }

    @Override
    public void post() {

    }

    private void loadData() {
        // A fresh list is created before the request, so a failed or empty reply leaves mList
        // empty and the adapter with no rows to tap.
        mList = new ArrayList<Baby>();
        // The resource path is the user's id under /nsm/users, ending in /babys.
        final String url = m_application.getApisServerURL() + "/nsm/users/" + m_user.getUserId() + "/babys";
        m_smartclient.get(url, new SmartCallback<NsmUsersBabysGet>() {
            @Override
            public void onSuccess(int statusCode, NsmUsersBabysGet result) {
                if (result.getData() != null) {
                    List<NsmUsersBabysGet.Item> list = result.getData().getBabys();
                    if (list != null && list.size() > 0) {
                        // Declared outside the loop so that, afterwards, they hold the final
                        // item's ids; with items for babies 5 then 9, baby 9 becomes the default.
                        long lastbabyid = 0, laststuid = 0, lastclassid = 0, lastgradeid = 0, lastschoolid = 0, lastgroupid = 0;
                        for (NsmUsersBabysGet.Item item : list) {
                            lastbabyid = item.getBabyid();
                            laststuid = item.getStudentid();
                            lastgroupid = item.getGroupid();
                            lastclassid = item.getClassid();
                            lastgradeid = item.getGradeid();
                            lastschoolid = item.getSchoolid();
                            Baby baby = new Baby();
                            baby.setBabyId(lastbabyid);
                            baby.setGroupId(lastgroupid);
                            baby.setBabyName(item.getBabyname());
                            // Gender is male only for "male" in any letter case; any other value,
                            // including null, gives female.
                            baby.setMale("male".equalsIgnoreCase(item.getBabygender()) ? true : false);
                            baby.setRelation(item.getRelation());
                            baby.setLogoURL(item.getHeadfile());
                            baby.setStudentId(laststuid);
                            baby.setClassId(lastclassid);
                            baby.setGradeId(lastgradeid);
                            baby.setSchoolId(lastschoolid);
                            baby.setClassName(item.getClassname());
                            baby.setGradeName(item.getGradename());
                            baby.setSchoolName(item.getSchoolname());
                            baby.setHolderId(m_user.getUserId());
                            // At most the item whose id equals the user's last baby id is flagged,
                            // and none when no id matches.
                            baby.setActive((m_user.getLastBabyId() == lastbabyid) ? true : false);
                            mList.add(baby);
                        }
                        m_application.setBabyList(mList);
                        // A default is written only when the user has no positive last baby id, so
                        // an earlier choice is never overwritten here.
                        if (m_user.getLastBabyId() <= 0) {
                            m_user.setLastBabyId(lastbabyid);
                            m_user.setLastGroupId(lastgroupid);
                            m_user.setLastClassId(lastclassid);
                            m_user.setLastGradeId(lastgradeid);
                            m_user.setLastSchoolId(lastschoolid);
                            m_user.setLastStudentId(laststuid);
                            m_application.setUser(m_user);
                        }
                        // The adapter gets the same list object, so a row position indexes mList
                        // directly in the click handler.
                        adapter.setData(mList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                logger.error("NsmUsersBabysGet failure : " + statusCode + "," + message);
                // These two codes are treated as an invalid login and handed to tokenInvalid; any
                // other failure is only logged.
                if (statusCode == 1006 || statusCode == 4) {
                    tokenInvalid();
                }
            }
        }, NsmUsersBabysGet.class);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_title_bar_left_btn:
                case R.id.main_title_bar_left_txt:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            Baby baby = mList.get(position);
            if (baby == null || m_user == null) return;

            // Read before the update so the group change can be detected below.
            long oldGroupId = m_user.getLastGroupId();
            m_user.setLastBabyId(baby.getBabyId());
            m_user.setLastGroupId(baby.getGroupId());
            m_user.setLastClassId(baby.getClassId());
            m_user.setLastGradeId(baby.getGradeId());
            m_user.setLastSchoolId(baby.getSchoolId());
            m_user.setLastStudentId(baby.getStudentId());
            m_application.setUser(m_user);

            // The adapter's highlight moves to the new baby at once, before the screen finishes.
            adapter.setLastBabyId(baby.getBabyId());
            adapter.notifyDataSetChanged();

            // The refresh event is posted only when the group changes; choosing another child in
            // the same group does not post it.
            if (oldGroupId != baby.getGroupId()) {
                EventNotifySelectBobyRefreshUI req = new EventNotifySelectBobyRefreshUI();
                EventBus.getDefault().post(req);
            }

            // The caller receives only the chosen baby's name, under the key mychild.
            Intent intent = new Intent();
            intent.putExtra("mychild", mList.get(position).getBabyName());
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}

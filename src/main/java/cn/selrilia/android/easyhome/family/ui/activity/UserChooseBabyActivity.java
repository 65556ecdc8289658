/*
 * Lets a signed-in user pick which of their babies to follow. It loads the current user's baby
 * list from the server, converts each entry into a Baby, caches the list and the updated user in
 * the application, and shows the list in a grid. Tapping a cell marks it selected and opens a
 * confirmation dialog. Confirming copies that baby's ids onto the user, saves the user, opens
 * UserChooseRelationActivity with the baby's id, name and gender, and finishes this screen. Either
 * of two failure codes from the server sends the user to the login screen.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.UserChooseBabyAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.CustomDialog;

import com.lanratra.android.common.persist.Baby;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.response.impl.NsmUsersBabysGet;
import com.lanratra.android.common.response.impl.NsmUsersBabysGet.Item;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserChooseBabyActivity extends UBaseActivity implements MyKidConfig {

    private static final Logger logger = LoggerFactory.getLogger(UserChooseBabyActivity.class);

    /**
     * Same object as the inherited mapp, cast to MyKidApplication.
     */
    private MyKidApplication m_application;
    private SmartClient m_smartclient;

    /**
     * Read from the application in prev; both the load path and the confirm path change it in
     * place and then store it back.
     */
    private User m_user;
    /**
     * Replaced with a new empty list on each load. Item clicks index into it, so its positions
     * must match the adapter's.
     */
    private List<Baby> mList;
    private UserChooseBabyAdapter adapter;

    private GridView gv_ucb;

    @Override
    public void prev(Bundle savedInstanceState) {
        // super.prev turns off the window title, which has to happen before init sets the content
        // view.
        super.prev(savedInstanceState);
        logger.info("prev");
        this.init(R.layout.activity_firstchoosechild);

        m_application = (MyKidApplication) this.getApplication();
        m_smartclient = new SmartClient(m_application);

        m_user = m_application.getUser_2();
    }

    @Override
    public void destroy() {
        logger.info("destroy");
    }

    @Override
    public void find() {
        adapter = new UserChooseBabyAdapter(this);
        gv_ucb = (GridView) this.findViewById(R.id.gv_fcc);
        gv_ucb.setAdapter(adapter);

    }

    @Override
    public void bind() {
        gv_ucb.setOnItemClickListener(onItemClickListener);

    }

    @Override
    public void rend() {
        this.setCenterTitle(R.string.choosechild);
        loadData();
    }

    @Override
    public void post() {

    }

    private void loadData() {
        mList = new ArrayList<Baby>();
        // Example: a server root S and user id 42 give the URL S/nsm/users/42/babys.
        String url = m_application.getApisServerURL() + "/nsm/users/" + m_user.getUserId() + "/babys";
        m_smartclient.get(url, new SmartCallback<NsmUsersBabysGet>() {

            @Override
            public void onSuccess(int statusCode, NsmUsersBabysGet result) {
                // A null data block or an empty baby list leaves the grid, the cached list and the
                // user unchanged.
                if (result.getData() != null) {
                    List<Item> list = result.getData().getBabys();
                    if (list != null && list.size() > 0) {
                        long lastbabyid = 0;
                        long lastgroupid = 0;
                        long lastclassid = 0;
                        long lastgradeid = 0;
                        long lastschoolid = 0;
                        long laststudentid = 0;
                        // After the loop, the last* variables hold the ids of the final item only.
                        for (Item item : list) {
                            lastbabyid = item.getBabyid();
                            lastgroupid = item.getGroupid();
                            lastclassid = item.getClassid();
                            lastgradeid = item.getGradeid();
                            lastschoolid = item.getSchoolid();
                            laststudentid = item.getStudentid();

                            Baby baby = new Baby();
                            baby.setBabyId(lastbabyid);
                            baby.setGroupId(lastgroupid);
                            baby.setBabyName(item.getBabyname());
                            // Any gender value other than male in any letter case, including null,
                            // gives false.
                            baby.setMale("male".equalsIgnoreCase(item.getBabygender()));
                            baby.setRelation(item.getRelation());
                            baby.setClassId(lastclassid);
                            baby.setGradeId(lastgradeid);
                            baby.setSchoolId(lastschoolid);
                            baby.setStudentId(laststudentid);
                            baby.setClassName(item.getClassname());
                            baby.setGradeName(item.getGradename());
                            baby.setSchoolName(item.getSchoolname());
                            baby.setHolderId(m_user.getUserId());
                            // Compares against the user's previous last baby, which is read before
                            // the update below overwrites it.
                            baby.setActive(m_user.getLastBabyId() == item.getBabyid());
                            mList.add(baby);
                        }
                        m_application.setBabyList(mList);

                        // Example: with items for baby ids 5 and then 9 and a stored last baby of
                        // 5, baby 5 is marked active, and the user's last ids then become those of
                        // baby 9.
                        m_user.setLastBabyId(lastbabyid);
                        m_user.setLastGroupId(lastgroupid);
                        m_user.setLastClassId(lastclassid);
                        m_user.setLastGradeId(lastgradeid);
                        m_user.setLastSchoolId(lastschoolid);
                        m_user.setLastStudentId(laststudentid);

                        m_application.setUser(m_user);

                        adapter.setData(mList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                logger.error("NsmUsersBabysGet failure : " + statusCode + "," + message);
                // Only these two codes trigger the login redirect; every other failure is only
                // logged.
                if (statusCode == 1006 || statusCode == 0x04) {
                    tokenInvalid();
                }
            }

        }, NsmUsersBabysGet.class);

    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Loops over the list size so that only the tapped position is true in the adapter's
            // selection map.
            for (int j = 0; j < mList.size(); j++) {
                adapter.selectMap.put(j, position == j);
            }
            adapter.notifyDataSetChanged();
            showChooseChildDialog(position);
        }
    };

    private void showChooseChildDialog(int position) {
        // A new dialog is built on every tap.
        final CustomDialog dialog = new CustomDialog(this, R.style.cDialog);
        dialog.setContentView(R.layout.dialog_choosechild);

        TextView tv_choosechild_msg = (TextView) dialog.findViewById(R.id.tv_choosechild_msg);
        Button bt_choosechild_cancel = (Button) dialog.findViewById(R.id.bt_choosechild_cancel);
        Button bt_choosechild_determine = (Button) dialog.findViewById(R.id.bt_choosechild_determine);

        final Baby baby = mList.get(position);
        // Shows the chosen baby's name in the confirmation message.
        tv_choosechild_msg.setText("你已经选择了关注的宝宝是: " + baby.getBabyName());

        bt_choosechild_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog, and the grid selection stays as it is.
                dialog.cancel();
            }
        });

        bt_choosechild_determine.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The baby, group, student, class, grade and school ids are all taken from the
                // chosen baby.
                long babyid = baby.getBabyId();
                long groupid = baby.getGroupId();
                long stuid = baby.getStudentId();
                m_user.setLastBabyId(babyid);
                m_user.setLastGroupId(groupid);
                m_user.setLastStudentId(stuid);
                m_user.setLastClassId(baby.getClassId());
                m_user.setLastGradeId(baby.getGradeId());
                m_user.setLastSchoolId(baby.getSchoolId());

                // Stores the updated user in the application before leaving this screen.
                m_application.setUser(m_user);
                dialog.cancel();
                Intent intent = new Intent(UserChooseBabyActivity.this, UserChooseRelationActivity.class);
                intent.putExtra("BABYID", babyid);
                intent.putExtra("BABYNAME", baby.getBabyName());
                intent.putExtra("BABYMALE", baby.isMale());
                startActivity(intent);
                // Finishing removes this screen from the back stack, so pressing back on the
                // relation screen does not return here.
                UserChooseBabyActivity.this.finish();
            }
        });

        dialog.show();

    }
}

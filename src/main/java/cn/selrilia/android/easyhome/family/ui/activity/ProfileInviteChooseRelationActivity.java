/*
 * Shows a radio group of six family relations. Picking one opens the phone-number entry screen,
 * passes the chosen relation's localized string as the "relation" extra, and closes this screen.
 * rend() pre-checks the button that matches the relation field. The state flag keeps that
 * programmatic check from submitting, so only a later user choice navigates. The back image or
 * text in the title bar closes the screen without submitting.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.selrilia.android.easyhome.family.R;

public class ProfileInviteChooseRelationActivity extends UBaseActivity {

    private RadioButton rb_relation_mother;
    private RadioButton rb_relation_father;
    private RadioButton rb_relation_grandma;
    private RadioButton rb_relation_grandpa;
    private RadioButton rb_relation_grandmother;
    private RadioButton rb_relation_grandfather;
    private RadioGroup rg_chooserelation;

    /**
     * The relation to pre-check. It is compared against the localized relation strings, and if it
     * matches none of them, no button is checked.
     */
    private String relation;
    /**
     * Stays false until setRadioButtonChecked has run; the change listener submits only when it is
     * true.
     */
    boolean state = false;

    @Override
    public void prev(Bundle savedInstanceState) {
        super.prev(savedInstanceState);

        init(R.layout.activity_profile_invite_chooserelation);

        initSystemBar(R.color.title_bar_color);

    }

    @Override
    public void destroy() {

    }

    @Override
    public void find() {
        rg_chooserelation = (RadioGroup) findViewById(R.id.rg_chooserelation);
        rb_relation_mother = (RadioButton) findViewById(R.id.rb_relation_mother);
        rb_relation_father = (RadioButton) findViewById(R.id.rb_relation_father);
        rb_relation_grandma = (RadioButton) findViewById(R.id.rb_relation_grandma);
        rb_relation_grandpa = (RadioButton) findViewById(R.id.rb_relation_grandpa);
        rb_relation_grandmother = (RadioButton) findViewById(R.id.rb_relation_grandmother);
        rb_relation_grandfather = (RadioButton) findViewById(R.id.rb_relation_grandfather);

    }

    @Override
    public void bind() {
        // Calling setChecked also fires this listener, which is why the state flag guards
        // submission.
        rg_chooserelation.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public void rend() {
        // Must run before any user choice can submit, because this call is what sets state to
        // true.
        setRadioButtonChecked(relation);

        setCenterTitle("请选择关系");
        setLeftImage(R.drawable.ic_main_title_back);
        setLeftTitle("返回", listener);

    }

    @Override
    public void post() {

    }


    private void setRadioButtonChecked(String relation) {
        // The resource string is the receiver of equals, so a null relation simply matches nothing
        // instead of throwing.
        if (getString(R.string.mother).equals(relation)) {
            rb_relation_mother.setChecked(true);
        } else if (getString(R.string.father).equals(relation)) {
            rb_relation_father.setChecked(true);
        } else if (getString(R.string.grandma).equals(relation)) {
            rb_relation_grandma.setChecked(true);
        } else if (getString(R.string.grandpa).equals(relation)) {
            rb_relation_grandpa.setChecked(true);
        } else if (getString(R.string.grandmother).equals(relation)) {
            rb_relation_grandmother.setChecked(true);
        } else if (getString(R.string.grandfather).equals(relation)) {
            rb_relation_grandfather.setChecked(true);
        }

        /* 用于响应第一次设置RadioButton 的 显示选项的状态*/
        state = true;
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


    /**
     * 实现RadioButton选中状态的监听
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // An id that is not one of the six buttons leaves the relation as an empty string.
            String relation = "";
            if (checkedId == R.id.rb_relation_mother) {
                relation = getString(R.string.mother);
            } else if (checkedId == R.id.rb_relation_father) {
                relation = getString(R.string.father);
            } else if (checkedId == R.id.rb_relation_grandma) {
                relation = getString(R.string.grandma);
            } else if (checkedId == R.id.rb_relation_grandpa) {
                relation = getString(R.string.grandpa);
            } else if (checkedId == R.id.rb_relation_grandmother) {
                relation = getString(R.string.grandmother);
            } else if (checkedId == R.id.rb_relation_grandfather) {
                relation = getString(R.string.grandfather);
            }

            // Skips the change caused by the initial pre-check.
            if (state) {
                proc_submit_relation(relation);
            }

        }
    };

    /**
     * 提交选中的关系，进入输入手机号界面
     */
    public void proc_submit_relation(String text) {
        // The chosen relation travels under the "relation" key. This screen finishes, so going
        // back from the phone screen does not return here.
        Intent intent = new Intent(ProfileInviteChooseRelationActivity.this, ProfileEnterPhoneNumberActivity.class);
        intent.putExtra("relation", text);
        startActivity(intent);
        finish();
    }
}

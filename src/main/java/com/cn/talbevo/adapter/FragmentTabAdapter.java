/*
 * Links a RadioGroup of tab buttons to a list of fragments shown in one container of a
 * FragmentActivity. The constructor highlights one button and, for index 1 to 3, adds fragment
 * index-1. While AllConfig.isLogin is false it makes buttons 2 and 3 open LoginActivity, and it
 * then registers itself as the group's check listener. On a check change, onCheckedChanged maps
 * button i to fragment i-1 and adds that fragment if needed. showTab then shows it, hides the rest
 * and updates currentTab, which obtainFragmentTransaction compares against to pick the slide
 * direction. The group must have at least four RadioButton children, because the constructor casts
 * children 0 to 3.
 */
package com.cn.talbevo.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cn.talbevo.util.AllConfig;
import com.cn.privilor.LoginActivity;
import com.cn.privilor.R;
import com.cn.privilor.SplashActivity;

import java.util.List;

/**
 * Fragment装换，切换处理
 *
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    private List<Fragment> fragments; // 一个tab页面对应一个Fragment
    private RadioGroup rgs; // 用于切换tab
    private FragmentActivity fragmentActivity; // Fragment所属的Activity
    private int fragmentContentId; // Activity中所要被替换的区域的id
    /**
     * Optional hook that runs after each handled tab switch. When it is null, nothing extra
     * happens.
     */
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;
    private int index;

    /**
     * Holds a fragment index, not a button index, and starts at 0. Checking button 3, for example,
     * sets it to 2.
     */
    private int currentTab; // 当前Tab页面索引

    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs, int index) {
        this.fragments = fragments;
        this.rgs = rgs;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        this.index = index;// 设置index
        FragmentTransaction ft =  fragmentActivity.getSupportFragmentManager().beginTransaction();
        // setSelected only changes the buttons' drawn state and text colours, not the group's
        // checked button, so onCheckedChanged is not fired here. Index 0 only recolours the
        // buttons. Values 1 to 3 also add fragments.get(index-1), and any other value does
        // nothing.
        switch (index) {
            case 0:
                ((RadioButton) rgs.getChildAt(0)).setSelected(true);
                ((RadioButton) rgs.getChildAt(1)).setSelected(false);
                ((RadioButton) rgs.getChildAt(2)).setSelected(false);
                ((RadioButton) rgs.getChildAt(3)).setSelected(false);
                ((RadioButton) rgs.getChildAt(0)).setTextColor(fragmentActivity.getResources().getColor(R.color.all));
                ((RadioButton) rgs.getChildAt(1)).setTextColor(fragmentActivity.getResources().getColor(R.color.six_color));
                ((RadioButton) rgs.getChildAt(2)).setTextColor(fragmentActivity.getResources().getColor(R.color.six_color));
                ((RadioButton) rgs.getChildAt(3)).setTextColor(fragmentActivity.getResources().getColor(R.color.six_color));
                ;
                break;
            case 1:
                ((RadioButton) rgs.getChildAt(1)).setSelected(true);
                ((RadioButton) rgs.getChildAt(0)).setSelected(false);
                ((RadioButton) rgs.getChildAt(2)).setSelected(false);
                ((RadioButton) rgs.getChildAt(3)).setSelected(false);
                ((RadioButton) rgs.getChildAt(1)).setTextColor(fragmentActivity.getResources().getColor(R.color.all));
                ((RadioButton) rgs.getChildAt(0)).setTextColor(fragmentActivity.getResources().getColor(R.color.six_color));
                ((RadioButton) rgs.getChildAt(2)).setTextColor(fragmentActivity.getResources().getColor(R.color.six_color));
                ((RadioButton) rgs.getChildAt(3)).setTextColor(fragmentActivity.getResources().getColor(R.color.six_color));
                // addToBackStack means pressing Back reverses this add.
                ft.add(fragmentContentId, fragments.get(0));
                System.out.println("默认显示的页数-----" + String.valueOf(fragments.get(0)));
                ft.addToBackStack(null);
                ft.commit();
                break;
            case 2:
                ((RadioButton) rgs.getChildAt(2)).setSelected(true);
                ((RadioButton) rgs.getChildAt(0)).setSelected(false);
                ((RadioButton) rgs.getChildAt(1)).setSelected(false);
                ((RadioButton) rgs.getChildAt(3)).setSelected(false);
                ((RadioButton) rgs.getChildAt(2)).setTextColor(fragmentActivity.getResources().getColor(R.color.all));
                ((RadioButton) rgs.getChildAt(0)).setTextColor(fragmentActivity.getResources().getColor(R.color.six_color));
                ((RadioButton) rgs.getChildAt(1)).setTextColor(fragmentActivity.getResources().getColor(R.color.six_color));
                ((RadioButton) rgs.getChildAt(3)).setTextColor(fragmentActivity.getResources().getColor(R.color.six_color));
                ft.add(fragmentContentId, fragments.get(1));
                System.out.println("默认显示的页数-----" + String.valueOf(fragments.get(1)));
                ft.addToBackStack(null);
                ft.commit();
                break;
            case 3:
                ((RadioButton) rgs.getChildAt(3)).setSelected(true);
                ((RadioButton) rgs.getChildAt(0)).setSelected(false);
                ((RadioButton) rgs.getChildAt(2)).setSelected(false);
                ((RadioButton) rgs.getChildAt(1)).setSelected(false);
                ((RadioButton) rgs.getChildAt(3)).setTextColor(fragmentActivity.getResources().getColor(R.color.all));
                ((RadioButton) rgs.getChildAt(0)).setTextColor(fragmentActivity.getResources().getColor(R.color.six_color));
                ((RadioButton) rgs.getChildAt(2)).setTextColor(fragmentActivity.getResources().getColor(R.color.six_color));
                ((RadioButton) rgs.getChildAt(1)).setTextColor(fragmentActivity.getResources().getColor(R.color.six_color));
                ft.add(fragmentContentId, fragments.get(2));
                System.out.println("默认显示的页数-----" + String.valueOf(fragments.get(2)));
                ft.addToBackStack(null);
                ft.commit();
                break;
        }
        // This is checked once, at construction. If the user logs in later, the listeners stay in
        // place, but the check inside each one makes it do nothing.
        if(!AllConfig.isLogin) {
            rgs.getChildAt(2).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if(!AllConfig.isLogin){
                        System.out.println("-----------");
                        Intent intent = new Intent(FragmentTabAdapter.this.fragmentActivity,LoginActivity.class);
                        FragmentTabAdapter.this.fragmentActivity.startActivity(intent);
                        // clearCheck unchecks every button so the tab does not look chosen while
                        // the login screen is open. The resulting change callback reports -1 and
                        // is ignored while not logged in.
                        rgs.clearCheck();
                    }
                }
            });
            rgs.getChildAt(3).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if(!AllConfig.isLogin){
                        System.out.println("-----------");
                        Intent intent = new Intent(FragmentTabAdapter.this.fragmentActivity,LoginActivity.class);
                        FragmentTabAdapter.this.fragmentActivity.startActivity(intent);
                        rgs.clearCheck();
                    }
                }
            });
        }
        rgs.setOnCheckedChangeListener(this); // 设置tab改变监听器
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
    	System.out.println("checkedId:"+checkedId);
        // While not logged in, every check change is ignored, so the shown fragment never changes.
        if(AllConfig.isLogin){
        	for (int i = 1; i < rgs.getChildCount(); i++) {
        		System.out.println("fragment-----Checked--"+i);
        		if(i == 0){
        			if (rgs.getChildAt(i).getId() == checkedId) {
            			Intent intent = new Intent(fragmentActivity,SplashActivity.class);
            			fragmentActivity.startActivity(intent);
                    }
        		}else{
	                // Button i maps to fragment i-1. Checking child 2, for example, targets
	                // fragments.get(1).
	                if (rgs.getChildAt(i).getId() == checkedId) {
	                    Fragment fragment = fragments.get(i-1);
	                    // The transaction is created before showTab updates currentTab, so its
	                    // animation direction compares the target with the tab being left.
	                    FragmentTransaction ft = obtainFragmentTransaction(i-1);
	                    // 先看看有没有隐藏，隐藏了现在显示。
	                    getCurrentFragment().onPause(); // 暂停当前tab
	                    if (fragment.isAdded()) {
	                        fragment.onResume(); // 启动目标tab的onResume()
	                    } else {
	                        // Only the first visit adds the fragment. Later visits rely on showTab
	                        // to show it again.
	                        ft.add(fragmentContentId, fragment);
	                        ft.addToBackStack(null);
	                    }
	                    showTab(i); // 显示目标tab
	                    // showTab commits its own show and hide transactions first, and this one,
	                    // carrying any add, is committed after them.
	                    ft.commit();
	                    // 如果设置了切换tab额外功能功能接口
	                    if (null != onRgsExtraCheckedChangedListener) {
	                        // The third argument is the button index i, not the fragment index.
	                        onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(
	                                radioGroup, checkedId, i);
	                    }
	                }
        		}
            }
        }
        
    }

    /**
     * 切换tab
     *
     */
    private void showTab(int idx) {
        // idx is a button index, so fragment i-1 is shown when i equals idx. Each fragment gets
        // its own transaction, committed separately. With three fragments and idx 3, fragments 0
        // and 1 are hidden, fragment 2 is shown, and currentTab becomes 2.
        for (int i = 1; i <= fragments.size(); i++) {
            Fragment fragment = fragments.get(i - 1);
            FragmentTransaction ft = obtainFragmentTransaction(idx-1);

            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currentTab = idx - 1; // 更新目标tab为当前tab
    }

    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft =  fragmentActivity.getSupportFragmentManager().beginTransaction();
        // 设置切换动画
        if (index > currentTab) {
            ft.setCustomAnimations(
                    R.anim.slide_left_in, R.anim.slide_left_out);
        } else {
            ft.setCustomAnimations(
                    R.anim.slide_right_in, R.anim.slide_right_out);
        }
        return ft;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public Fragment getCurrentFragment() {
        // Fails with an index error if the fragment list is empty.
        return fragments.get(currentTab);
    }

    public OnRgsExtraCheckedChangedListener getOnRgsExtraCheckedChangedListener() {
        return onRgsExtraCheckedChangedListener;
    }

    public void setOnRgsExtraCheckedChangedListener(
            OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    /**
     * 切换tab额外功能功能接口
     *
     */
    static public class OnRgsExtraCheckedChangedListener {
        /**
         * The default body does nothing, so a caller subclasses this class and overrides only this
         * method.
         */
        public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
                                             int index) {
        }
    }
}

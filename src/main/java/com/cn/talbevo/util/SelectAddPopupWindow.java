/*
 * Builds a focusable popup menu from the addxml layout and wires its four row layouts to one click
 * listener supplied by the caller. The popup is half the screen width plus 50 pixels wide, as tall
 * as its content, animated with mystyle and drawn on a transparent background. A touch listener on
 * the root view closes the popup when a finger lifts above the top of the pop_layout2 view, so
 * only the menu area itself keeps it open.
 */
package com.cn.talbevo.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cn.privilor.R;

public class SelectAddPopupWindow extends PopupWindow
{
    private View                mMenuView;
    private LinearLayout        layoutOne, layoutTwo,layoutThree,layoutFour;

    public SelectAddPopupWindow(Activity context, View.OnClickListener itemsOnClick)
    {
        super(context);
        // 获取LayoutInflater实例
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // 加载弹出窗布局
        mMenuView = inflater.inflate(R.layout.addxml, null);
        // 获取控件及其点击事件
        layoutOne = (LinearLayout)mMenuView.findViewById(R.id.pop_layout_one);
        // All four rows share the same listener, so the caller has to tell them apart by the id of
        // the clicked view.
        layoutOne.setOnClickListener(itemsOnClick);

        layoutTwo = (LinearLayout)mMenuView.findViewById(R.id.pop_layout_two);
        layoutTwo.setOnClickListener(itemsOnClick);
        
        layoutThree = (LinearLayout)mMenuView.findViewById(R.id.pop_layout_three);
        layoutThree.setOnClickListener(itemsOnClick);
        
        layoutFour = (LinearLayout)mMenuView.findViewById(R.id.pop_layout_four);
        layoutFour.setOnClickListener(itemsOnClick);
        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // Integer division first: on a 1080-pixel-wide display this gives 1080 / 2 + 50 = 590
        // pixels.
        this.setWidth(w / 2+50);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.mystyle);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // The top of pop_layout2 is read on every touch, so it reflects the finished
                // layout rather than values before measurement.
                int height = mMenuView.findViewById(R.id.pop_layout2).getTop();
                int y = (int)event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // y is the touch position within the root view; for example, with the top at
                    // 40, a release at y = 20 dismisses the popup, while a release at y = 60 does
                    // not.
                    if (y < height)
                    {
                        dismiss();
                    }
                }
                // Every touch on the root view is consumed, including touches that do not lead to
                // dismissal.
                return true;
            }
        });

    }
}

/*
 * Drop-down dialog anchored at the top right under the toolbar, offering add-watch and, for role
 * type 1, add-family and add-friend entries. Clicks go through an AspectJ join point to an
 * around-advice that drops repeated clicks on the same view, then to onClickBody, which opens the
 * chosen screen or friend menu and dismisses the dialog. The static join point part is built once
 * when the class loads and reused for every click.
 */
package cn.ixneto.appring.ui.fragment.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.friends.ui.watchContacts.AddFamilyActivity;
import cn.ixneto.appring.friends.ui.watchContacts.FriendMenuFragment;
import cn.ixneto.appring.ui.activity.component.right.ScanQRCodeActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RightMenuFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set once by initJoinPoints in the static block and used as the template for each click's
     * join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    private static final String TAG = RightMenuFragment.class.getSimpleName();

    static {
        initJoinPoints();
    }

    public static RightMenuFragment newInstance() {
        return new RightMenuFragment();
    }

    //织入的onClick连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("RightMenuFragment.java", RightMenuFragment.class);
        // Describes the execution of public onClick(View) on this class; onClick passes it to
        // Factory.makeJP.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.fragment.main.RightMenuFragment",
                        "android.view.View", "view", "", "void"), 85);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.right_layout, container, false);

        // The dialog's window exists at this point, so its background and placement can be set
        // before the view is returned.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        int menuWidth = getResources().getDimensionPixelSize(R.dimen.right_menu_width);
        int toolBarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform resource is absent, and the status bar height
        // then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        int rightOffsetX = getResources().getDimensionPixelSize(R.dimen.space_value_huge);
        // The menu sits just below the toolbar; a 56px toolbar and a 24px status bar give a y
        // offset of 80px.
        int rightOffsetY = toolBarHeight + statusBarHeight;

        WindowManager.LayoutParams params = window.getAttributes();
        window.setLayout(menuWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        // With right and top gravity, params.x counts inward from the right edge and params.y down
        // from the top.
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        params.x = rightOffsetX;
        params.y = rightOffsetY;
        window.setAttributes(params);

        root.findViewById(R.id.addWatchLayout).setOnClickListener(this);
        View viewAddFamliyLayout = root.findViewById(R.id.addFamliyLayout);
        viewAddFamliyLayout.setOnClickListener(this);
        View viewAddFriendLayout = root.findViewById(R.id.addFriendLayout);
        viewAddFriendLayout.setOnClickListener(this);

        // Role type 1 shows the add-family and add-friend rows; any other role hides both with
        // GONE, so they take no space.
        if(DataManager.getInstance().getCurrentChildInfo().getRoleType() == 1){//admin
            viewAddFamliyLayout.setVisibility(View.VISIBLE);
            viewAddFriendLayout.setVisibility(View.VISIBLE);
        }else{
            viewAddFamliyLayout.setVisibility(View.GONE);
            viewAddFriendLayout.setVisibility(View.GONE);
        }

        return root;
    }

    private void showFriendMenu() {
        FriendMenuFragment fragment = FriendMenuFragment.newInstance();
        // The host activity must be a DispatchActivity, since it is cast to that type to serve as
        // the friend menu's listener.
        fragment.setListener((DispatchActivity) getActivity());
        // Shown through the activity's fragment manager, so the friend menu stays up after this
        // dialog dismisses itself.
        fragment.show(getActivity().getSupportFragmentManager(), TAG);
    }

    @Override
    public void onClick(View view) {
        // The join point carries this fragment as both this and target, and the clicked view as
        // its only argument.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAroundAdvice(this, view, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    //防重复点击：300ms内重复点击同一View时忽略
    private static final void onClickAroundAdvice(RightMenuFragment fragment, View view, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The clicked view is taken from the join point's arguments; with no View among them the
        // click is dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        // Only a click that DoubleClickChecker does not judge too fast reaches onClickBody.
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            onClickBody(fragment, view, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(RightMenuFragment fragment, View view, JoinPoint joinPoint) {
        // An id matching none of the three rows does nothing and leaves the dialog open.
        int id = view.getId();
        if (id == R.id.addWatchLayout) {
            fragment.startActivity(new Intent(fragment.getActivity(), ScanQRCodeActivity.class));
            // Each branch starts its screen first and then dismisses, so the dialog closes only
            // after a handled click.
            fragment.dismiss();
        } else if (id == R.id.addFriendLayout) {
            fragment.showFriendMenu();
            fragment.dismiss();
        } else if (id == R.id.addFamliyLayout) {
            fragment.startActivity(new Intent(fragment.getActivity(), AddFamilyActivity.class));
            fragment.dismiss();
        }
    }

}

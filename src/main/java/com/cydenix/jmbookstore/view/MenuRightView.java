/*
 * Shows the right-hand menu as a vertical list whose taps go to MenuRightPresenterImpl, and runs a
 * login-check loop on the main thread. findView stores the context in a static field, cancels any
 * pending check and posts runnableCode after CHECK_LOGIN_PERIOD. The runnable calls checkLogin
 * while the member is logged in and otherwise reposts itself. checkLogin needs a non-loopback
 * address, then sends the stored credentials through LoginHttp; onFinish schedules the next round.
 * The handler, runnable and context are static, so every instance shares one loop and the last
 * findView sets the context it uses.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.adapter.MenuRightAdapter;
import com.cydenix.jmbookstore.bean.MemberBean;
import com.cydenix.jmbookstore.http.LoginHttp;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.presenterImpl.MenuRightPresenterImpl;
import com.cydenix.jmbookstore.setting.DividerItemDecoration;
import com.cydenix.jmbookstore.setting.RecyclerItemClickListener;
import com.cydenix.joyreader.other.Values;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

public class MenuRightView extends ViewInterface implements AdapterView.OnItemClickListener {
    private RecyclerView list;
    private TextView member_name;
    LinearLayoutManager linearLayoutMgr;
    /**
     * Bound to the main looper, so runnableCode, and through it checkLogin, always runs on the UI
     * thread whichever instance posted it.
     */
    private static Handler loginHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first findView and never cleared afterwards; checkLogin and the runnable read
     * their period resource through it.
     */
    private static Context currentContext = null;
    /**
     * Returns true as soon as any interface carries a non-loopback address, and mirrors the result
     * into Values.isConnect. No packet is sent, so true only means an address is assigned.
     */
    public static boolean checkNetwork() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        Values.isConnect = true;
                        return true;
                    }
                }
            }
        } catch (SocketException ex) {
            // A SocketException falls through to the false result below.
            Log.e("wifi_ip", ex.toString());
        }
        Values.isConnect = false;
        return false;
    }

    // Checks the login while logged in, otherwise polls again after CHECK_LOGIN_PERIOD ms
    private static Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            if (MemberModel.getInstance().getMember().isLoginStatus()) {
                checkLogin();
            } else {
                // Read on every run, so a changed resource takes effect on the next round. The
                // value is in milliseconds: 60000 logs as "60 secs".
                int CHECK_LOGIN_PERIOD = currentContext.getResources().getInteger(R.integer.CHECK_LOGIN_PERIOD);
                Log.d("debug_pmt", "checkLogin off delay for " + CHECK_LOGIN_PERIOD / 1000 + " secs");
                loginHandler.postDelayed(runnableCode, CHECK_LOGIN_PERIOD);
            }
        }
    };
    /**
     * With no network the check is queued again after CHECK_LOGIN_PERIOD. Returning early on no
     * context stops the polling, because only onFinish, the logged-out branch and the no-network
     * branch reschedule the runnable. After that early return nothing checks the login again until something posts
     * runnableCode.
     */
    public static void checkLogin() {
        Log.d("debug_pmt", "checkLogin: Available");
        if (!checkNetwork()) {
            if (currentContext != null) {
                loginHandler.postDelayed(runnableCode, currentContext.getResources().getInteger(R.integer.CHECK_LOGIN_PERIOD));
            }
            return;
        }

        if (currentContext == null) {
            return;
        }

        // Credentials come from the cached member, not from user input, so this re-validates the
        // saved login.
        MemberBean memberBean = MemberModel.getInstance().getMember();
        Log.d("debug_pmt", "checkLogin: with username & password");
        LoginHttp loginHttp = new LoginHttp(currentContext, false);
        loginHttp.loginCheck(memberBean.getUserName(), memberBean.getUserPass(), new HttpInterface() {
            @Override
            public void onSuccess(String json) {
                Log.d("debug_pmt", "checkLogin onSuccess: " + "json");
            }

            @Override
            public void onStart() {
                Log.d("debug_pmt", "checkLogin onStart: ");
            }

            @Override
            public void onFinish() {
                // This is the only place that continues the loop after a request completes;
                // onSuccess and onFailure do not post anything themselves.
                int CHECK_LOGIN_PERIOD = currentContext.getResources().getInteger(R.integer.CHECK_LOGIN_PERIOD);
                Log.d("debug_pmt", "checkLogin delay for " + CHECK_LOGIN_PERIOD / 1000 + " secs");
                loginHandler.postDelayed(runnableCode, CHECK_LOGIN_PERIOD);
            }

            @Override
            public void onFailure(ErrorInterface errorInterface) {
                Log.d("debug_pmt", "checkLogin fail code : " + errorInterface.getCode());
                // Only error code A03 logs the member out and clears the server cookies; any other
                // failure code is just logged. This uses Info.Values, not the Values imported from
                // the joyreader package.
                if (errorInterface.getCode().equals("A03")) {
                    MemberModel.getInstance().logoutWithOutConnection();
                    com.cydenix.jmbookstore.Info.Values.getServerInfo().clearCookies(currentContext);
                }
            }
        });
    }
    @Override
    public int getFragmentLayout() {
        return 0;
    }

    @Override
    public void destroyView() {
        // Only the list reference is dropped; the static polling posted in findView stays
        // scheduled.
        list = null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.menu_right_list;
    }

    @Override
    public void findView(View view) {
        list = (RecyclerView) view.findViewById(R.id.menu_right_recyclerView);
        list.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        currentContext = getContext();
        // Removing first keeps a recreated view from stacking a second copy of the loop. The first
        // check then runs one full period after the view is built.
        loginHandler.removeCallbacks(runnableCode);
        loginHandler.postDelayed(runnableCode, getContext().getResources().getInteger(R.integer.CHECK_LOGIN_PERIOD));
        linearLayoutMgr = new LinearLayoutManager(getContext());
        member_name = (TextView) view.findViewById(R.id.member_name);
        // Hidden here; setMemberName changes only the text, not the visibility.
        member_name.setVisibility(View.GONE);
        list.setHasFixedSize(true);
        list.setLayoutManager(linearLayoutMgr);
        list.setItemAnimator(new FadeInAnimator());
        // A tap forwards the adapter position to the presenter; long presses are ignored.
        list.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ((MenuRightPresenterImpl)getPresenter()).onItemClick(position);
            }
            @Override
            public void onItemLongClick(View view, int position) {}
        }));
    }

    @Override
    public void setLayoutSize(Context context, boolean isPortrait) {
        // Setting the same adapter again makes RecyclerView drop its current item views and bind
        // new ones.
        list.setAdapter(list.getAdapter());
        // Margin is 0 at the top and the same device-scaled value on the left, right and bottom.
        int m = DeviceInfo.getSize(context).getSpecificSize(10);
        ViewSetting.MarginsSetting(list, m, 0, m, m);
    }

    @Override
    public void beforeLoading() {

    }

    @Override
    public void afterLoading() {

    }

    public void setMemberName(String name) {
        member_name.setText(name);
    }
    /**
     * Forwards the same way as the RecyclerView listener, with i used as the position.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ((MenuRightPresenterImpl)getPresenter()).onItemClick(i);
    }

    public void setAdapter(MenuRightAdapter adapter) {
        list.setAdapter(adapter);
    }
}

/*
 * Hosts a four-tab home screen: a bar of four icon layouts with captions, a search button and a
 * notice badge, above a body container that holds one of five child fragments (SameCityFragment,
 * MineYesLoadFragment, MineNoLoadFragment, HotPointFragment, CircleFragment). Tab clicks call
 * changBg to restyle the bar, then hide, remove, show or add child fragments through the cached
 * FragmentManager, and record the chosen tab in MMApplication.selectedIndex. A BroadcastReceiver
 * registered from init and unregistered in onDestroy handles three actions. A user change rebuilds
 * the current tab's fragment and sets stale flags that later clicks and initCity read; a trends
 * change toggles the badge; a main change rebuilds the body for MMApplication.currentIndex. The
 * starting tab also comes from currentIndex (0 to 3), while the receiver's user-change branch
 * switches on selectedIndex, which uses a different numbering (4, 2, 3, 1 for tabs one to four).
 */
package cn.albevex.gzcity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.activity.ChooseCity;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.activity.Search;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.CityUtil;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.PrefUtils;

public class Main extends Fragment implements View.OnClickListener {

    View vw;
    ImageView icon1, icon2, icon3, icon4;
    LinearLayout icon1_lay, icon2_lay, icon3_lay, icon4_lay, icon5_lay;
    ImageView notice, write_img;
    public ViewAnimator bodyLayout;
    public TextView tx1, tx2, tx3, tx4, tx5;
    /**
     * Set only in onActivityResult, from CityUtil.cityTitleOf applied to the returned "city"
     * extra.
     */
    String citynum;
    /**
     * Both are reread from preferences in onCreateView and on every broadcast; an empty uid is
     * treated as logged out, and city then comes from the sputil store instead of the user store.
     */
    String uid, city;
    ChooseCity cc;
    /**
     * Stale flags set by the user-change broadcast and cleared when the matching tab is next
     * opened, so that tab gets a rebuilt fragment instead of just being shown again.
     */
    boolean iscircleneedupdate = false, issamecityneedupdate = false, ismineupdate = false, ishotpointneedupdate = false;
    FragmentManager fragmentManager;
    /**
     * Child fragment slots: each stays null until its tab is first shown, and a rebuild drops the
     * old instance and stores a new one here, so a slot never holds more than the latest instance.
     */
    MineNoLoadFragment mnf;
    MineYesLoadFragment myf;
    CircleFragment cl;
    SameCityFragment ic;
    HotPointFragment hpf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once so every tab switch and broadcast uses the same manager for the body
        // container.
        fragmentManager = this.getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the root view is returned unattached and the fragment system
        // adds it to the container.
        vw = inflater.inflate(2130903129, null);

        // An empty uid selects the logged-out branch, which reads cityname from the sputil store
        // rather than the user store.
        uid = PrefUtils.getUserString(getActivity(), "uid");
        if (!uid.equals("")) {
            city = PrefUtils.getUserString(getActivity(), "cityname");
        } else {
            city = PrefUtils.getSputilString(getActivity(), "cityname");
        }

        // init must run before changBg below, because changBg writes to the icon, layout and
        // caption views that init looks up.
        init();

        // The starting tab comes from MMApplication.currentIndex: 0 SameCity, 1 Mine, 2 HotPoint,
        // 3 Circle; any other value adds no child fragment and leaves the bar unstyled.
        if (MMApplication.currentIndex == 0) {
            changBg(0);
            ic = new SameCityFragment();
            getFragmentManager().beginTransaction()
                    .add(R.id.mainfr_body, ic).commit();
        } else if (MMApplication.currentIndex == 1) {
            changBg(1);
            // Reads uid from preferences again rather than using the uid field, so login state is
            // current when the Mine variant is chosen.
            if (!"".equals(PrefUtils.getUserString(getActivity(), "uid"))) {// has
                // logined
                if (myf == null) {
                    myf = new MineYesLoadFragment();
                    fragmentManager.beginTransaction()
                            .add(R.id.mainfr_body, myf)
                            .commitAllowingStateLoss();
                } else {
                    // An existing MineYesLoadFragment is removed and a new instance added, so the
                    // Mine tab starts from a fresh fragment rather than a reused one.
                    fragmentManager.beginTransaction().remove(myf)
                            .commitAllowingStateLoss();
                    myf = new MineYesLoadFragment();
                    fragmentManager.beginTransaction()
                            .add(R.id.mainfr_body, myf)
                            .commitAllowingStateLoss();
                }
            } else {// not login
                // When logged out, any logged-in Mine fragment is dropped first so the two Mine
                // variants do not share the container.
                if (myf != null) {
                    fragmentManager.beginTransaction().remove(myf)
                            .commitAllowingStateLoss();
                }
                if (mnf == null) {
                    mnf = new MineNoLoadFragment();
                    fragmentManager.beginTransaction()
                            .add(R.id.mainfr_body, mnf)
                            .commitAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction().remove(mnf)
                            .commitAllowingStateLoss();
                    mnf = new MineNoLoadFragment();
                    fragmentManager.beginTransaction()
                            .add(R.id.mainfr_body, mnf)
                            .commitAllowingStateLoss();
                }
            }
        } else if (MMApplication.currentIndex == 2) {
            changBg(2);
            hpf = new HotPointFragment();
            getFragmentManager().beginTransaction()
                    .add(R.id.mainfr_body, hpf).commit();
        } else if (MMApplication.currentIndex == 3) {
            changBg(3);
            // The callback lets CircleFragment switch back to the SameCity tab by calling initCity
            // on this fragment.
            cl = new CircleFragment(new CircleFragment.GoToCity() {

                @Override
                public void go() {
                    initCity();
                }
            });
            getFragmentManager().beginTransaction()
                    .add(R.id.mainfr_body, cl).commit();
        }

        return vw;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled; every other code falls through to default and changes
        // nothing.
        switch (resultCode) {
            case 1:
                // Converts the returned "city" extra with CityUtil.cityTitleOf and stores it in
                // citynum.
                citynum = CityUtil.cityTitleOf(data.getStringExtra("city"));
                if (ic == null) {
                    ic = new SameCityFragment();
                }
                // If ic is already attached, replace clears every other fragment from the body
                // container and leaves ic; otherwise ic is added on top of whatever is there.
                if (ic.isAdded()) {
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.mainfr_body, ic)
                            .commitAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction()
                            .add(R.id.mainfr_body, ic).commitAllowingStateLoss();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Looks up the bar views, wires clicks to this fragment, registers the broadcast receiver and
     * starts the remind service. It is called from onCreateView before any tab is styled.
     */
    void init() {

        icon1_lay = (LinearLayout) vw.findViewById(R.id.main_icon1);
        icon1_lay.setOnClickListener(this);
        icon2_lay = (LinearLayout) vw.findViewById(R.id.main_icon2);
        icon2_lay.setOnClickListener(this);
        icon3_lay = (LinearLayout) vw.findViewById(R.id.main_icon3);
        icon3_lay.setOnClickListener(this);
        icon4_lay = (LinearLayout) vw.findViewById(R.id.main_icon4);
        icon4_lay.setOnClickListener(this);

        tx1 = (TextView) vw.findViewById(R.id.main_tx1);
        // The first caption shows MMApplication.cityName, not the city field read from preferences
        // in onCreateView.
        tx1.setText(MMApplication.cityName);
        tx2 = (TextView) vw.findViewById(R.id.main_tx2);
        tx3 = (TextView) vw.findViewById(R.id.main_tx3);
        tx4 = (TextView) vw.findViewById(R.id.main_tx4);
        icon1 = (ImageView) vw.findViewById(R.id.main_img1);
        icon2 = (ImageView) vw.findViewById(R.id.main_img2);
        icon3 = (ImageView) vw.findViewById(R.id.main_img3);
        icon4 = (ImageView) vw.findViewById(R.id.main_img4);

        write_img = (ImageView) vw.findViewById(R.id.write_img);
        write_img.setOnClickListener(this);
        notice = (ImageView) vw.findViewById(R.id.main_notice);

        // Registers userChangeReceiver; onDestroy is the matching unregister.
        initAction();

        // Starts the service named by MMApplication.remindServiceAction, limited to this app's own
        // package, with minRefresh set to true.
        Intent intent = new Intent();
        intent.setAction(MMApplication.remindServiceAction).setPackage(getActivity().getPackageName());
        intent.putExtra("minRefresh", true);
        getActivity().startService(intent);
    }

    /**
     * 首页四个图标的改变
     */
    void changBg(int index) {
        // Highlights the tab at index (0 to 3): that layout gets the selected background, the
        // other three lose theirs, every icon gets its active or inactive image, and the active
        // caption turns white while the rest take 0xff4c5467. For example, changBg(2) highlights
        // icon3_lay, sets icon3's active image and whitens tx3.
        switch (index) {
            case 0:
                icon1_lay
                        .setBackgroundResource(2130837641);
                // Passing null clears the background, so only one tab layout shows the selected
                // background at a time.
                icon2_lay.setBackgroundDrawable(null);
                icon3_lay.setBackgroundDrawable(null);
                icon4_lay.setBackgroundDrawable(null);

                icon1.setBackgroundResource(2130837639);
                icon2.setBackgroundResource(2130837633);// 我的
                icon3.setBackgroundResource(2130837634);
                icon4.setBackgroundResource(2130837827);

                // Only one caption is white at a time; the other three share the opaque color
                // 0xff4c5467.
                tx1.setTextColor(Color.WHITE);
                tx2.setTextColor(0xff4c5467);
                tx3.setTextColor(0xff4c5467);
                tx4.setTextColor(0xff4c5467);
                break;
            case 1:
                icon2_lay.setBackgroundResource(2130837641);
                icon1_lay.setBackgroundDrawable(null);
                icon3_lay.setBackgroundDrawable(null);
                icon4_lay.setBackgroundDrawable(null);

                icon1.setBackgroundResource(2130837635);
                icon2.setBackgroundResource(2130837637);// 我的
                icon3.setBackgroundResource(2130837634);
                icon4.setBackgroundResource(2130837827);

                tx2.setTextColor(Color.WHITE);
                tx1.setTextColor(0xff4c5467);
                tx3.setTextColor(0xff4c5467);
                tx4.setTextColor(0xff4c5467);
                break;
            case 2:
                icon3_lay.setBackgroundResource(2130837641);
                icon2_lay.setBackgroundDrawable(null);
                icon1_lay.setBackgroundDrawable(null);
                icon4_lay.setBackgroundDrawable(null);

                icon1.setBackgroundResource(2130837635);
                icon2.setBackgroundResource(2130837633);// 我的
                icon3.setBackgroundResource(2130837638);
                icon4.setBackgroundResource(2130837827);

                tx3.setTextColor(Color.WHITE);
                tx1.setTextColor(0xff4c5467);
                tx2.setTextColor(0xff4c5467);
                tx4.setTextColor(0xff4c5467);
                break;
            case 3:
                icon4_lay.setBackgroundResource(2130837641);
                icon3_lay.setBackgroundDrawable(null);
                icon2_lay.setBackgroundDrawable(null);
                icon1_lay.setBackgroundDrawable(null);
                icon1.setBackgroundResource(2130837635);
                icon2.setBackgroundResource(2130837633);
                icon3.setBackgroundResource(2130837634);
                icon4.setBackgroundResource(2130837828);

                tx4.setTextColor(Color.WHITE);
                tx1.setTextColor(0xff4c5467);
                tx2.setTextColor(0xff4c5467);
                tx3.setTextColor(0xff4c5467);
                break;

            // An index outside 0 to 3 leaves the bar exactly as it was.
            default:
                break;
        }
    }

    /**
     * The three actions match the branches in userChangeReceiver.onReceive; any action not listed
     * here never reaches it.
     */
    private void initAction() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.albevex.user.change");
        filter.addAction("cn.albevex.trends.change");
        filter.addAction("cn.albevex.main.change");
        getActivity().registerReceiver(userChangeReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so every click in this fragment, including the search button,
        // applies it.
        MainFrame.sm.setTouchModeAbove(1);
        switch (v.getId()) {
            // Opens the Search activity through AppManager and logs the quan_search analytics
            // event; the body fragments are left unchanged.
            case R.id.write_img:

                AppManager.getInstance().startActivityOfClass(getActivity(), Search.class);
                AnalyticsUtils.trackEvent(getActivity(), "quan_search");

                break;

            case R.id.main_icon1:

                // First tab: selectedIndex 4 is the value the user-change broadcast later switches
                // on for this tab.
                changBg(0);

                MMApplication.selectedIndex = 4;
                // Other tabs are hidden, then both Mine variants are removed outright, so
                // reopening the Mine tab always builds a new Mine fragment.
                hidden(hpf);
                hidden(cl);
                hidden(mnf);
                hidden(myf);
                if (myf != null) {
                    fragmentManager.beginTransaction().remove(myf).commit();
                }
                if (mnf != null) {
                    fragmentManager.beginTransaction().remove(mnf).commit();
                }
                if (ic == null) {
                    ic = new SameCityFragment();
                }
                // An attached SameCityFragment is only shown if hidden; a visible one is left as
                // is, so repeated taps do nothing.
                if (ic.isAdded()) {
                    if (ic.isHidden()) {
                        fragmentManager.beginTransaction().show(ic).commit();
                    }
                } else {
                    // When ic exists but is not attached, a new instance replaces it before
                    // adding, so a detached fragment is never reused.
                    ic = new SameCityFragment();

                    fragmentManager.beginTransaction()
                            .add(R.id.mainfr_body, ic).commit();
                }

                break;
            case R.id.main_icon2:

                changBg(1);

                // Second tab records selectedIndex 2; here the Mine fragments are hidden or
                // rebuilt rather than removed up front.
                MMApplication.selectedIndex = 2;
                hidden(ic);
                hidden(cl);
                hidden(hpf);

                // Logged in uses MineYesLoadFragment, logged out uses MineNoLoadFragment; uid is
                // reread so a login made since the last click takes effect.
                if (!PrefUtils.getUserString(getActivity(), "uid").equals("")) {

                    if (myf == null) {
                        myf = new MineYesLoadFragment();
                    }

                    // With the stale flag set, a hidden fragment is removed and a new instance
                    // added, a visible one is shown, and an unattached one is replaced by a new
                    // instance. The flag is then cleared.
                    if (ismineupdate) {
                        if (myf.isAdded()) {
                            if (myf.isHidden()) {
                                fragmentManager.beginTransaction().remove(myf)
                                        .commit();
                                myf = new MineYesLoadFragment();
                                fragmentManager.beginTransaction()
                                        .add(R.id.mainfr_body, myf).commit();
                            } else {
                                fragmentManager.beginTransaction().show(myf)
                                        .commit();
                            }
                        } else {
                            myf = new MineYesLoadFragment();
                            fragmentManager.beginTransaction()
                                    .add(R.id.mainfr_body, myf).commit();
                        }
                        // Cleared so the next tap on this tab is not treated as a rebuild request.
                        ismineupdate = false;
                    } else {
                        // Without the stale flag the same three-way choice applies: rebuild if
                        // hidden, show if visible, add a new instance if not attached.
                        if (myf.isAdded()) {
                            if (myf.isHidden()) {
                                fragmentManager.beginTransaction().remove(myf)
                                        .commit();
                                myf = new MineYesLoadFragment();
                                fragmentManager.beginTransaction()
                                        .add(R.id.mainfr_body, myf).commit();
                            } else {
                                fragmentManager.beginTransaction().show(myf)
                                        .commit();
                            }
                        } else {
                            myf = new MineYesLoadFragment();
                            fragmentManager.beginTransaction()
                                    .add(R.id.mainfr_body, myf).commit();
                        }
                    }
                } else {

                    // Logged-out counterpart of the branch above, using MineNoLoadFragment with
                    // the same rebuild-or-show rules and the same ismineupdate flag.
                    if (mnf == null) {
                        mnf = new MineNoLoadFragment();
                    }

                    if (ismineupdate) {
                        if (mnf.isAdded()) {
                            if (mnf.isHidden()) {
                                fragmentManager.beginTransaction().remove(mnf)
                                        .commit();
                                mnf = new MineNoLoadFragment();
                                fragmentManager.beginTransaction()
                                        .add(R.id.mainfr_body, mnf).commit();
                            } else {
                                fragmentManager.beginTransaction().show(mnf)
                                        .commit();
                            }
                        } else {
                            mnf = new MineNoLoadFragment();
                            fragmentManager.beginTransaction()
                                    .add(R.id.mainfr_body, mnf).commit();
                        }
                        ismineupdate = false;
                    } else {
                        if (mnf.isAdded()) {
                            if (mnf.isHidden()) {
                                fragmentManager.beginTransaction().remove(mnf)
                                        .commit();
                                mnf = new MineNoLoadFragment();
                                fragmentManager.beginTransaction()
                                        .add(R.id.mainfr_body, mnf).commit();
                            } else {
                                fragmentManager.beginTransaction().show(mnf)
                                        .commit();
                            }
                        } else {
                            mnf = new MineNoLoadFragment();
                            fragmentManager.beginTransaction()
                                    .add(R.id.mainfr_body, mnf).commit();
                        }
                    }

                }

                break;
            case R.id.main_icon3:
                changBg(2);

                // Third tab records selectedIndex 3 and, like the first tab, removes both Mine
                // variants after hiding everything else.
                MMApplication.selectedIndex = 3;
                hidden(ic);
                hidden(cl);
                hidden(mnf);
                hidden(myf);
                if (myf != null) {
                    fragmentManager.beginTransaction().remove(myf).commit();
                }
                if (mnf != null) {
                    fragmentManager.beginTransaction().remove(mnf).commit();
                }
                if (hpf == null) {
                    hpf = new HotPointFragment();
                }
                // An attached HotPointFragment is shown if hidden; an unattached one is replaced
                // by a new instance and added.
                if (hpf.isAdded()) {
                    if (hpf.isHidden()) {
                        fragmentManager.beginTransaction().show(hpf).commit();
                    }
                } else {
                    hpf = new HotPointFragment();
                    fragmentManager.beginTransaction()
                            .add(R.id.mainfr_body, hpf).commit();

                }

                break;
            case R.id.main_icon4: // 社区

                changBg(3);
                // Fourth tab records selectedIndex 1, the value the user-change broadcast uses to
                // rebuild the circle fragment immediately.
                MMApplication.selectedIndex = 1;

                hidden(ic);
                hidden(hpf);
                hidden(mnf);
                hidden(myf);
                if (myf != null) {
                    fragmentManager.beginTransaction().remove(myf).commit();
                }
                if (mnf != null) {
                    fragmentManager.beginTransaction().remove(mnf).commit();
                }
                // Builds the first CircleFragment with a MainClosure3 callback holding this
                // fragment.
                if (cl == null) {
                    cl = new CircleFragment(new MainClosure3(this));
                }
                // With iscircleneedupdate set, a hidden CircleFragment is removed and rebuilt with
                // a MainClosure4 callback, a visible one is shown, and an unattached one is added
                // as is. The flag is then cleared.
                if (iscircleneedupdate) {
                    if (cl.isAdded()) {
                        if (cl.isHidden()) {
                            fragmentManager.beginTransaction().remove(cl)
                                    .commit();
                            cl = new CircleFragment(new MainClosure4(this));
                            fragmentManager.beginTransaction()
                                    .add(R.id.mainfr_body, cl).commit();
                        } else {
                            fragmentManager.beginTransaction().show(cl).commit();
                        }
                    } else {
                        fragmentManager.beginTransaction()
                                .add(R.id.mainfr_body, cl).commit();
                    }
                    iscircleneedupdate = false;
                } else {
                    // Without the stale flag, a hidden fragment is simply shown, and an unattached
                    // one is rebuilt with a MainClosure5 callback before being added.
                    if (cl.isAdded()) {
                        if (cl.isHidden()) {
                            fragmentManager.beginTransaction().show(cl).commit();
                        }
                    } else {
                        cl = new CircleFragment(new MainClosure5(this));
                        fragmentManager.beginTransaction()
                                .add(R.id.mainfr_body, cl).commit();

                    }
                }

                break;

            default:
                break;
        }

    }

    /**
     * Hides one child in its own transaction; a null slot, meaning the tab was never opened, is
     * skipped.
     */
    void hidden(Fragment fr) {
        if (fr != null) {
            fragmentManager.beginTransaction().hide(fr).commit();
        }
    }

    /**
     * Switches to the first tab on request from CircleFragment's callback, using the same hide and
     * remove steps as a first-tab click. It also decides whether the SameCityFragment must be
     * rebuilt, based on issamecityneedupdate and the iscitychanged preference.
     */
    public void initCity() {
        /**
         * 切换地点目前地点的fragment必然是首页最近的fragment现实处理操作临界判断
         */
        changBg(0);
        MMApplication.selectedIndex = 4;

        hidden(hpf);
        hidden(cl);
        hidden(mnf);
        hidden(myf);
        if (myf != null) {
            fragmentManager.beginTransaction().remove(myf).commit();
        }
        if (mnf != null) {
            fragmentManager.beginTransaction().remove(mnf).commit();
        }
        if (ic == null) {
            ic = new SameCityFragment();
        }
        // With the stale flag set, a hidden fragment is rebuilt, a visible one is shown, and an
        // unattached one is added. The flag is then cleared.
        if (issamecityneedupdate) {
            if (ic.isAdded()) {
                if (ic.isHidden()) {
                    fragmentManager.beginTransaction().remove(ic)
                            .commit();
                    ic = new SameCityFragment();
                    fragmentManager.beginTransaction()
                            .add(R.id.mainfr_body, ic).commit();
                } else {
                    fragmentManager.beginTransaction().show(ic)
                            .commit();
                }
            } else {
                fragmentManager.beginTransaction()
                        .add(R.id.mainfr_body, ic).commit();
            }
            issamecityneedupdate = false;
        } else {
            if (ic.isAdded()) {
                if (ic.isHidden()) {
                    // Without the stale flag, a hidden fragment is rebuilt only when the user
                    // store holds iscitychanged "1"; otherwise it is just shown. A visible
                    // attached fragment is left untouched.
                    if ("1".equals(PrefUtils.getUserString(getActivity(), "iscitychanged"))) {
                        fragmentManager.beginTransaction().remove(ic)
                                .commit();
                        ic = new SameCityFragment();
                        fragmentManager.beginTransaction()
                                .add(R.id.mainfr_body, ic).commit();
                        // Resets iscitychanged to "0" so the rebuild happens once per city change.
                        PrefUtils.putUser(getActivity(),
                                new String[]{"iscitychanged", "0"});
                    } else {
                        fragmentManager.beginTransaction().show(ic)
                                .commit();
                    }
                }
            } else {
                // An unattached SameCityFragment is always replaced by a new instance before being
                // added.
                ic = new SameCityFragment();
                fragmentManager.beginTransaction()
                        .add(R.id.mainfr_body, ic).commit();
            }
        }
    }

    /**
     * Handles the three actions registered in initAction. Fragment changes here use
     * commitAllowingStateLoss, which lets them commit even after the activity has saved its state.
     */
    BroadcastReceiver userChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both extras default to false when absent, so a broadcast without them marks every
            // other tab stale.
            boolean isChangeCircle = intent.getBooleanExtra("isChangeCircle",
                    false);

            boolean isChangeCity = intent
                    .getBooleanExtra("isChangeCity", false);
            // Reloads uid and city exactly as onCreateView does, so the fields follow login
            // changes reported by broadcast.
            uid = PrefUtils.getUserString(getActivity(), "uid");
            if (!uid.equals("")) {
                city = PrefUtils.getUserString(getActivity(), "cityname");
            } else {
                city = PrefUtils.getSputilString(getActivity(), "cityname");
            }

            if (action.equals("cn.albevex.user.change")) {
                // Switches on selectedIndex (1 Circle, 2 Mine, 3 HotPoint, 4 SameCity); the
                // current tab is rebuilt now and other tabs are flagged stale for their next
                // opening. A value with no case does nothing.
                switch (MMApplication.selectedIndex) {
                    // Circle tab: the CircleFragment is removed if present and a new one added, so
                    // iscircleneedupdate is not set in this case.
                    case 1:
                        if (cl == null) {
                            cl = new CircleFragment(new CircleFragment.GoToCity() {

                                @Override
                                public void go() {
                                    initCity();
                                }
                            });
                            fragmentManager.beginTransaction()
                                    .add(R.id.mainfr_body, cl)
                                    .commitAllowingStateLoss();
                        } else {
                            fragmentManager.beginTransaction().remove(cl)
                                    .commitAllowingStateLoss();
                            cl = new CircleFragment(new CircleFragment.GoToCity() {

                                @Override
                                public void go() {
                                    initCity();
                                }
                            });
                            fragmentManager.beginTransaction()
                                    .add(R.id.mainfr_body, cl)
                                    .commitAllowingStateLoss();
                        }
                        // isChangeCircle true leaves the SameCity tab as it is; false marks it
                        // stale for initCity.
                        if (!isChangeCircle) {
                            issamecityneedupdate = true;
                        }
                        ismineupdate = true;
                        break;
                    // Mine tab: logs the my_intomy event, then rebuilds whichever Mine variant
                    // matches the current login state, removing a MineYesLoadFragment if the user
                    // is now logged out.
                    case 2:

                        AnalyticsUtils.trackEvent(getActivity(), "my_intomy");
                        if (!PrefUtils.getUserString(getActivity(), "uid")
                                .equals("")) {
                            if (myf == null) {
                                myf = new MineYesLoadFragment();
                                fragmentManager.beginTransaction()
                                        .add(R.id.mainfr_body, myf)
                                        .commitAllowingStateLoss();
                            } else {
                                fragmentManager.beginTransaction().remove(myf)
                                        .commitAllowingStateLoss();
                                myf = new MineYesLoadFragment();
                                fragmentManager.beginTransaction()
                                        .add(R.id.mainfr_body, myf)
                                        .commitAllowingStateLoss();
                            }
                        } else {
                            if (myf != null) {
                                fragmentManager.beginTransaction().remove(myf)
                                        .commitAllowingStateLoss();
                            }
                            if (mnf == null) {
                                mnf = new MineNoLoadFragment();
                                fragmentManager.beginTransaction()
                                        .add(R.id.mainfr_body, mnf)
                                        .commitAllowingStateLoss();
                            } else {
                                fragmentManager.beginTransaction().remove(mnf)
                                        .commitAllowingStateLoss();
                                mnf = new MineNoLoadFragment();
                                fragmentManager.beginTransaction()
                                        .add(R.id.mainfr_body, mnf)
                                        .commitAllowingStateLoss();
                            }
                        }
                        // For example, isChangeCircle false and isChangeCity true marks only
                        // SameCity stale; both false marks SameCity and Circle stale.
                        if (!isChangeCircle) {
                            issamecityneedupdate = true;
                        }
                        if (!isChangeCity) {
                            iscircleneedupdate = true;
                        }
                        break;
                    // HotPoint and SameCity tabs rebuild nothing now; they only mark SameCity,
                    // Circle and Mine stale, subject to the two extras.
                    case 3:
                        if (!isChangeCircle) {
                            issamecityneedupdate = true;
                        }
                        if (!isChangeCity) {
                            iscircleneedupdate = true;
                        }
                        ismineupdate = true;
                        break;
                    case 4:
                        if (!isChangeCircle) {
                            issamecityneedupdate = true;
                        }
                        if (!isChangeCity) {
                            iscircleneedupdate = true;
                        }
                        ismineupdate = true;
                        break;
                }
            } else if (action.equals("cn.albevex.trends.change")) {
                // Trends change: three count strings are saved and decide whether the notice badge
                // shows.
                String feeds = intent.getStringExtra("feeds");
                String pmnum = intent.getStringExtra("pmnum");
                String noticenum = intent.getStringExtra("noticenum");
                // The badge shows when any count is neither empty nor "0": pmnum "0", feeds "3",
                // noticenum "" gives true. A missing extra is null, which passes both checks and
                // so also counts as nonzero.
                boolean numSign = !"".equals(pmnum)
                        && !"0".equals(pmnum);
                numSign = numSign
                        || (!"".equals(feeds) && !"0".equals(feeds));
                numSign = numSign
                        || (!"".equals(noticenum) && !"0".equals(noticenum));

                // Saved in the order pmnum, feeds, noticenum, which is the array order
                // PrefUtils.saveMessageCounts receives.
                String[] numStr = {pmnum, feeds, noticenum};
                PrefUtils.saveMessageCounts(context, numStr);
                if (numSign) {
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }

            } else if (action.equals("cn.albevex.main.change")) {
                /**
                 * 收到通知去改变fragment 首页就是四个fragment的变化
                 */
                if (MMApplication.currentIndex == 0) {
                    // Same tab choice as onCreateView, keyed on currentIndex, except that an
                    // existing SameCityFragment is removed before a new one is added and every
                    // commit allows state loss.
                    changBg(0);
                    if (ic != null) {
                        fragmentManager.beginTransaction().remove(ic)
                                .commitAllowingStateLoss();
                    }
                    ic = new SameCityFragment();
                    getFragmentManager().beginTransaction()
                            .add(R.id.mainfr_body, ic).commitAllowingStateLoss();
                } else if (MMApplication.currentIndex == 1) {
                    changBg(1);
                    if (!"".equals(PrefUtils.getUserString(getActivity(), "uid"))) {// has
                        // logined
                        if (myf == null) {
                            myf = new MineYesLoadFragment();
                            fragmentManager.beginTransaction()
                                    .add(R.id.mainfr_body, myf)
                                    .commitAllowingStateLoss();
                        } else {
                            fragmentManager.beginTransaction().remove(myf)
                                    .commitAllowingStateLoss();
                            myf = new MineYesLoadFragment();
                            fragmentManager.beginTransaction()
                                    .add(R.id.mainfr_body, myf)
                                    .commitAllowingStateLoss();
                        }
                    } else {// not login
                        if (myf != null) {
                            fragmentManager.beginTransaction().remove(myf)
                                    .commitAllowingStateLoss();
                        }
                        if (mnf == null) {
                            mnf = new MineNoLoadFragment();
                            fragmentManager.beginTransaction()
                                    .add(R.id.mainfr_body, mnf)
                                    .commitAllowingStateLoss();
                        } else {
                            fragmentManager.beginTransaction().remove(mnf)
                                    .commitAllowingStateLoss();
                            mnf = new MineNoLoadFragment();
                            fragmentManager.beginTransaction()
                                    .add(R.id.mainfr_body, mnf)
                                    .commitAllowingStateLoss();
                        }
                    }
                } else if (MMApplication.currentIndex == 2) {
                    changBg(2);
                    // A new HotPointFragment is added without removing a previous one, and the
                    // same holds for the CircleFragment below.
                    hpf = new HotPointFragment();
                    getFragmentManager().beginTransaction()
                            .add(R.id.mainfr_body, hpf).commitAllowingStateLoss();
                } else if (MMApplication.currentIndex == 3) {
                    changBg(3);
                    cl = new CircleFragment(new CircleFragment.GoToCity() {

                        @Override
                        public void go() {
                            initCity();
                        }
                    });
                    getFragmentManager().beginTransaction()
                            .add(R.id.mainfr_body, cl).commitAllowingStateLoss();
                }
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver that init registered in onCreateView, so broadcasts stop
        // reaching this fragment after it is destroyed.
        if (userChangeReceiver != null) {
            getActivity().unregisterReceiver(userChangeReceiver);
        }
    }

}

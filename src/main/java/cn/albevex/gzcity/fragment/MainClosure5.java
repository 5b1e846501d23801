/*
 * Lets a CircleFragment GoToCity callback run initCity on the held Main.
 */
package cn.albevex.gzcity.fragment;

class MainClosure5 implements CircleFragment.GoToCity {
    final Main main;

    MainClosure5(Main m) {
        this.main = m;
    }

    @Override
    public void go() {
        main.initCity();
    }
}

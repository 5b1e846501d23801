/*
 * Lets a CircleFragment GoToCity callback run initCity on the held Main.
 */
package cn.albevex.gzcity.fragment;

class MainClosure3 implements CircleFragment.GoToCity {
    final Main main;

    MainClosure3(Main m) {
        this.main = m;
    }

    @Override
    public void go() {
        main.initCity();
    }
}

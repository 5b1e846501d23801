/*
 * Year-wheel scroll listener for DatePickerHelper: flags user scrolling while the wheel moves,
 * then, when it stops, rebuilds the month list for the chosen year with autoUpdating set around
 * the call.
 */
package cn.albevex.gzcity.util;

import cn.albevex.gzcity.view.OnWheelScrollListener;
import cn.albevex.gzcity.view.WheelView;

class YearScrollListener implements OnWheelScrollListener {
  final DatePickerHelper owner;

  YearScrollListener(DatePickerHelper owner) {
    this.owner = owner;
  }

  @Override
  public void onScrollingStarted(WheelView wheel) {
    owner.userScrolling = true;
  }

  @Override
  public void onScrollingFinished(WheelView wheel) {
    owner.userScrolling = false;
    owner.autoUpdating = true;
    owner.updateMonths();
    owner.autoUpdating = false;
  }
}

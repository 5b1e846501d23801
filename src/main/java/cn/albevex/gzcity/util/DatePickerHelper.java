/*
 * Drives three linked wheels for picking a year, month and day between startDate and endDate.
 * setDate fills the wheels from a "year-month-day" string, or from the range when the string is
 * empty, and then attaches the year and month scroll listeners. When a scroll ends, those
 * listeners call updateMonths or updateDays to rebuild the wheel below. Each rebuild reads the
 * current item of the wheel above it, and tagType ("after_tag" or "before_tag") picks which month
 * and day limits apply.
 */
package cn.albevex.gzcity.util;

import android.content.Context;

import cn.albevex.gzcity.view.NumericWheelAdapter;
import cn.albevex.gzcity.view.OnWheelScrollListener;
import cn.albevex.gzcity.view.WheelView;

import java.util.Calendar;

public class DatePickerHelper {

  /**
   * Both listeners keep a reference to this helper and set its scrolling flags; they are attached
   * only in setDate.
   */
  OnWheelScrollListener yearListener = new YearScrollListener(this);
  OnWheelScrollListener monthListener = new MonthScrollListener(this);

  private WheelView yearWheel;
  private WheelView monthWheel;
  private WheelView dayWheel;

  private Calendar startDate;
  private Calendar endDate;

  private String tagType;

  Context context;

  // 标记对wheel的控制处于自动更新还是用户手动
  boolean autoUpdating = false;//滚动结束后自动更新月或天适配器时为true，默认为false
  boolean userScrolling = false;//用户开始滚动时为true，滚动结束时置为false，默认为false

  /**
   * <p>
   * wheelView:年份选择器<br>
   * wheelView1:月份选择器<br>
   * wheelView2:天数选择器<br>
   * </p>
   * Constructor
   */
  public DatePickerHelper(Context context, WheelView wheelView,
      WheelView wheelView1, WheelView wheelView2, Calendar end, Calendar now,
      String type) {
    yearWheel = wheelView;// 年份
    monthWheel = wheelView1;// 月份
    dayWheel = wheelView2;// 天数
    startDate = end;// 用户生日开始时间
    endDate = now;// 当前时间（用户生日结束时间）
    tagType = type;
    this.context = context;
  }

  /**
   * <p>
   * 根据当前日期改变天数选择器
   * </p>
   *
   * @param month
   * @param year
   */
  private void setDayAdapter(int month, int year) {
    // Months outside 1 to 12, such as the 0 that updateDays substitutes for an empty month, fall
    // to default and leave the day wheel's adapter unchanged.
    switch (month) {
      case 1:
        dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
        break;
      case 2:
        // Gregorian leap rule: 2024 and 2000 give 29 days, while 1900 gives 28 because it is
        // divisible by 100 but not by 400.
        if ((((year % 4)) == 0 && ((year % 100) != 0)) || ((year % 400) == 0)) {
          dayWheel.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
        } else {
          dayWheel.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
        }
        break;
      case 3:
        dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
        break;
      case 4:
        dayWheel.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
        break;
      case 5:
        dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
        break;
      case 6:
        dayWheel.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
        break;
      case 7:
        dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
        break;
      case 8:
        dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
        break;
      case 9:
        dayWheel.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
        break;
      case 10:
        dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
        break;
      case 11:
        dayWheel.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
        break;
      case 12:
        dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
        break;
      default:
        break;
    }
  }

  /**
   * <p>
   * 获取时间字符串
   * </p>
   *
   * @return String
   */
  public String getDateString() {
    StringBuilder strBuilder = new StringBuilder();
    // Joins the three current item texts with "-"; the month and day adapters are built with the
    // "%02d" format, the year adapter with none.
    strBuilder.append(yearWheel.getItemText(yearWheel.getCurrentItem())).append("-")
        .append(monthWheel.getItemText(monthWheel.getCurrentItem())).append("-")
        .append(dayWheel.getItemText(dayWheel.getCurrentItem()));
    return strBuilder.toString();
  }

  /**
   * <p>
   * 设置日期
   * </p>
   *
   * @param date
   */
  public void setDate(String date) {
    // The wheels are filled before the listeners are added, so a scroll callback always finds
    // adapters in place.
    initWheels(date);
    yearWheel.addScrollingListener(yearListener);
    monthWheel.addScrollingListener(monthListener);
  }

  /**
   * <p>
   * 获取要显示的时间字符串
   * </p>
   *
   * @return String
   */
  public String getDisplayDate() {
    StringBuilder strBuilder = new StringBuilder();
    strBuilder.append(yearWheel.getItemText(yearWheel.getCurrentItem())).append("年")
        .append(monthWheel.getItemText(monthWheel.getCurrentItem()))
        .append("月").append(dayWheel.getItemText(dayWheel.getCurrentItem())).append("日");
    return strBuilder.toString();
  }

  /**
   * <p>
   * 根据日期初始化年月日选择器
   * </p>
   *
   * @param type
   */
  protected void initWheels(final String type) {
    int count = 0;
    // A non-empty argument is split on "-" and needs three parts with a numeric month and day; an
    // empty string takes its defaults from the date range instead.
    if (!type.equals("")) {
      yearWheel.setAdapter(new NumericWheelAdapter(startDate
          .get(Calendar.YEAR), endDate.get(Calendar.YEAR)));
      yearWheel.setLabel("年");
      String[] dateStr = type.split("-");
      count = endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR) + 1;
      // Selects the year item whose text equals the first part; if none matches, the current item
      // stays where it was.
      for (int i = 0; i < count; i++) {
        if (yearWheel.getItemText(i).equals(dateStr[0])) {
          yearWheel.setCurrentItem(i);
        }
      }

      // Months are rebuilt only after the year is selected, because updateMonths reads the year
      // wheel's current item.
      updateMonths();
      if (tagType.equals("after_tag")) {
        // For after_tag the month list may start after January, so the index is the month minus
        // the first listed month: with items 05 to 12, month 07 gives index 2.
        monthWheel.setCurrentItem(Integer.parseInt(dateStr[1]) - Integer.parseInt(monthWheel.getItemText(0)));
      } else if (tagType.equals("before_tag")) {
        monthWheel.setCurrentItem(Integer.parseInt(dateStr[1]) - 1);
      }
      monthWheel.setLabel("月");
      monthWheel.setCyclic(false);

      updateDays(dateStr[2]);
      dayWheel.setCurrentItem(Integer.parseInt(dateStr[2]) - 1);
      dayWheel.setLabel("日");
      dayWheel.setCyclic(true);
    } else {

      yearWheel.setAdapter(new NumericWheelAdapter(startDate
          .get(Calendar.YEAR), endDate.get(Calendar.YEAR)));
      yearWheel.setLabel("年");
      // 默认选中最后一年
      yearWheel.setCurrentItem(yearWheel.getAdapter().getItemsCount() - 1);

      updateMonths();
      if (tagType.equals("after_tag")) {
        monthWheel.setCurrentItem(startDate.get(Calendar.MONTH) - 2);
      } else if (tagType.equals("before_tag")) {
        monthWheel.setCurrentItem(startDate.get(Calendar.MONTH));
      }
      monthWheel.setLabel("月");
      monthWheel.setCyclic(false);

      updateDays(type);
      dayWheel.setCurrentItem(startDate.get(Calendar.DAY_OF_MONTH) - 1);
      dayWheel.setLabel("日");
      dayWheel.setCyclic(true);
    }
  }

  /**
   * <p>
   * 当年份滚动结束后刷新月份内容
   * </p>
   */
  protected void updateMonths() {
    int start;
    int end;
    int yearCurrent = Integer.parseInt((String) yearWheel.getItemText(yearWheel.getCurrentItem()));

    if (tagType.equals("after_tag")) {
      if (yearCurrent <= startDate.get(Calendar.YEAR)) {
        // Calendar.MONTH counts from 0, hence the +1: a startDate in March (MONTH 2) gives months
        // 03 to 12.
        start = startDate.get(Calendar.MONTH) + 1;
        end = 12;
        monthWheel.setAdapter(new NumericWheelAdapter(start, end, "%02d"));
      } else if (yearCurrent == endDate.get(Calendar.YEAR)) {
        start = 1;
        end = endDate.get(Calendar.MONTH) + 1;
        monthWheel.setAdapter(new NumericWheelAdapter(start, end, "%02d"));
      }
    } else if (tagType.equals("before_tag")) {
      // In endDate's year the list stops at endDate's month; every other year gets all twelve
      // months.
      if (yearCurrent == endDate.get(Calendar.YEAR)) {
        start = 1;
        end = endDate.get(Calendar.MONTH) + 1;
        monthWheel.setAdapter(new NumericWheelAdapter(start, end, "%02d"));
      } else {

        monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
      }
      // Only the before_tag path refreshes the day wheel here, using the month that is now
      // selected.
      updateDays("");
    }
    // 当前月份无内容时回到第一项
    int currentItem = monthWheel.getCurrentItem();
    // E.g. item 11 selected earlier when the new list holds only 01 to 03.
    if (monthWheel.getItemText(currentItem) == null || monthWheel.getItemText(currentItem).equals("")) {
      monthWheel.setCurrentItem(0);
    }
  }

  /**
   * <p>
   * 当月份滚动结束后刷新天数内容
   * </p>
   *
   * @param type
   */
  protected void updateDays(String type) {

    String month = monthWheel.getItemText(monthWheel.getCurrentItem());
		    // An empty month text becomes 0, which setDayAdapter ignores, so the day adapter stays
		    // as it was instead of parseInt failing.
		    if(month == null || "".equals(month)){
		    	month = "0";
		    }
    int monthCurrent = Integer.parseInt(month);
    int yearCurrent = Integer.parseInt((String) yearWheel.getItemText(yearWheel.getCurrentItem()));
    if (tagType.equals("before_tag")) {
      // before_tag caps the days at endDate's day only in endDate's own year and month; e.g. an
      // endDate on the 7th limits that month to 01 to 07.
      if (yearCurrent == endDate.get(Calendar.YEAR)) {
        if (monthCurrent == endDate.get(Calendar.MONTH) + 1) {
          dayWheel.setAdapter(new NumericWheelAdapter(1, endDate
              .get(Calendar.DAY_OF_MONTH), "%02d"));
        } else {
          setDayAdapter(monthCurrent, yearCurrent);
        }
      } else {
        setDayAdapter(monthCurrent, yearCurrent);
      }
    } else {
      // Other tags compare only the month with endDate's month, not the year, before capping the
      // days.
      if (monthCurrent == endDate.get(Calendar.MONTH) + 1) {
        dayWheel.setAdapter(new NumericWheelAdapter(1, endDate
            .get(Calendar.DAY_OF_MONTH), "%02d"));
      } else {
        setDayAdapter(monthCurrent, yearCurrent);
      }
    }

  }
}

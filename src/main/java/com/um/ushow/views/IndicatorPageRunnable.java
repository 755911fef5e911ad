/*
 * Moves EmoticonPanel's page indicator to the page index captured at construction; posted with a
 * delay from onPageSelected.
 */
package com.um.ushow.views;

class IndicatorPageRunnable
  implements Runnable
{
  private final int pageIndex;
  final EmoticonPanel panel;

  IndicatorPageRunnable(EmoticonPanel emoticonPanel, int page)
  {
    panel = emoticonPanel;
    pageIndex = page;
  }

  public void run()
  {
    panel.indicator.setCurrentPage(pageIndex);
  }
  
}

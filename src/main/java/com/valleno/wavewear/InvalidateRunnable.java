/*
 * Wraps a chart's invalidate call in a Runnable so it can be queued and run later.
 */
package com.valleno.wavewear;

class InvalidateRunnable implements Runnable
{
  final ChartBase chart;

  InvalidateRunnable(ChartBase chart)
  {
    this.chart=chart;
  }

  @Override
  public void run()
  {
    this.chart.invalidate();
  }
}

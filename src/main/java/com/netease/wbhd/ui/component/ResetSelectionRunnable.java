/*
 * When run, scrolls the owning search list back to its first row through setSelection(0).
 */
package com.netease.wbhd.ui.component;

class ResetSelectionRunnable
  implements Runnable
{
  final SearchTextWatcher listener;

  ResetSelectionRunnable(SearchTextWatcher listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    this.listener.owner.listView.setSelection(0);
  }
}

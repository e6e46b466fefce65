package com.netease.wbhd.ui.component;

/**
 * Scrolls the owner's list view back to the first row when run.
 */
class ResetSelectionRunnable
  implements Runnable
{
  final ListUpdateListener listener;

  ResetSelectionRunnable(ListUpdateListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    this.listener.owner.listView.setSelection(0);
  }
}

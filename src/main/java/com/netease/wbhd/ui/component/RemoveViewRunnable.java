package com.netease.wbhd.ui.component;

/**
 * Detaches the owner's child view from its container when run.
 */
class RemoveViewRunnable
  implements Runnable
{
  final RemoveViewCallback callback;

  RemoveViewRunnable(RemoveViewCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void run()
  {
    this.callback.owner.container.removeView(this.callback.owner.childView);
  }
}

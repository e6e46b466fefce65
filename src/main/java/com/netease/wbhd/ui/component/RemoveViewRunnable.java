/*
 * When run, removes the owner's nameSelector view from its root container, reaching both through
 * the ComposeToggleClickListener's owner.
 */
package com.netease.wbhd.ui.component;

class RemoveViewRunnable
  implements Runnable
{
  final ComposeToggleClickListener callback;

  RemoveViewRunnable(ComposeToggleClickListener callback)
  {
    this.callback = callback;
  }

  @Override
  public void run()
  {
    this.callback.owner.root.removeView(this.callback.owner.nameSelector);
  }
}

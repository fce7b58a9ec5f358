package com.um.youpai.ui;

import android.view.View;

import java.util.ArrayList;

class PrependFriendsRunnable implements Runnable
{
  final FriendsLoadCallback owner;
  private final int position;
  private final ArrayList items;

  PrependFriendsRunnable(FriendsLoadCallback owner, int position, ArrayList items)
  {
    this.owner = owner;
    this.position = position;
    this.items = items;
  }

  @Override
  public void run()
  {
    // position is matched against each list's request id; a value matching neither is dropped. New
    // items go to the front, and the prompt is hidden.
    if (this.position == this.owner.ui.idolsRequestId)
    {
      this.owner.ui.idols.addAll(0, this.items);
      this.owner.ui.idolsAdapter.notifyDataSetChanged();
      this.owner.ui.idolsPrompt.setVisibility(View.GONE);
      return;
    }
    if (this.position == this.owner.ui.fansRequestId)
    {
      this.owner.ui.fans.addAll(0, this.items);
      this.owner.ui.fansAdapter.notifyDataSetChanged();
      this.owner.ui.fansPrompt.setVisibility(View.GONE);
    }
  }
}

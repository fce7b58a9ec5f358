package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

class EmptyFriendsListRunnable implements Runnable
{
  final FriendsLoadCallback owner;
  private final int position;

  EmptyFriendsListRunnable(FriendsLoadCallback owner, int position)
  {
    this.owner = owner;
    this.position = position;
  }

  @Override
  public void run()
  {
    // The prompt is shown only while the list is still empty, so an empty page after earlier items
    // leaves the list alone.
    if ((this.position == this.owner.ui.idolsRequestId) && (this.owner.ui.idols.size() == 0))
    {
      this.owner.ui.idolsPrompt.setText(this.owner.ui.getString(R.string.friend_idol_null));
      this.owner.ui.idolsPrompt.setVisibility(View.VISIBLE);
      return;
    }
    if ((this.position == this.owner.ui.fansRequestId) && (this.owner.ui.fans.size() == 0))
    {
      this.owner.ui.fansPrompt.setText(this.owner.ui.getString(this.position != this.owner.ui.idolsRequestId ? R.string.friend_fans_null : R.string.friend_idol_null));
      this.owner.ui.fansPrompt.setVisibility(View.VISIBLE);
    }
  }
}

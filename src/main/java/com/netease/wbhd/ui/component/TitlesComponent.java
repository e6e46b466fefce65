package com.netease.wbhd.ui.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.model.User;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.SendBlogActivity;
import com.netease.wbhd.activity.SettingPerferenceActivity;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.image.ImageManager;
import com.netease.wbhd.provider.AccountStore;
import com.netease.wbhd.service.CheckResultListener;
import com.netease.wbhd.service.NotificationBarManager;
import com.netease.wbhd.ui.manager.PageFlyLayout;
import com.netease.wbhd.ui.manager.PageViewAdapter;
import com.netease.wbhd.widget.ProfileImageView;

public class TitlesComponent extends LinearLayout implements View.OnClickListener
{

    public static final String TAB_HOME = "home";

    public static final String TAB_MESSAGE = "message";

    public static final String TAB_COMMENT = "comment";

    public static final String TAB_ATME = "atme";

    public static final String TAB_SEARCH = "search";

    public static final String TAB_MY_INFO = "myinfo";

    public static final String TAB_MICRO_LIFE = "microLife";

    ProfileImageView profileImage;

    private TextView profileNameText;

    private TextView profileScreenNameText;

    ListView titlesList;

    TitlesAdapter titlesAdapter;

    LayoutInflater inflater;

    private TitleUpdateTask titleHandler = new TitleUpdateTask(this);

    private TextView writeButton;

    TextView accountButton;

    private TextView settingButton;

    AccountManagerPopup popupMenu;

    PageFlyLayout pageFlyLayout;

    private PageViewAdapter pageFlyMenu;

    public TitlesComponent(Context context)
    {
        super(context);
    }

    public TitlesComponent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void applyItemState(TitleItem tab, boolean on)
    {
        if (on)
        {
            pageFlyLayout.setAdapter(tab.manager);
            if (tab.keepOpen)
            {
                tab.manager.removeFrom(0);
            } else
            {
                tab.manager.removeFrom(1);
            }
            if (tab.manager.getCount() == 0)
            {
                tab.manager.addViewWithId(null,
                        tab.layout, tab.args);
            }
            pageFlyMenu = tab.manager;
        } else
        {
            if (tab.keepOpen)
            {
                tab.manager.removeFrom(0);
            } else
            {
                tab.manager.removeFrom(1);
            }
        }
    }

    void setUnreadCount(String tagId, int c)
    {
        if (titlesAdapter != null)
        {
            for (int i = 0; i < titlesAdapter.getCount(); i++)
            {
                TitleItem item = (TitleItem) titlesAdapter.getItem(i);
                if ((item != null) && item.tag.equals(tagId))
                {
                    item.count = c;
                    titlesAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    final void syncAccount()
    {
        User user = BlogApi.getInstance().getCurrentUser();
        if (user != null)
        {
            // Asks for the signed-in user's record again (769); TitlesMessageListener stores it.
            BlogApi.getInstance().requestUserInfo(null, user.name, user.id,
                    user.screenName);
        }
    }

    final void syncMailBinding()
    {
        String userName = AccountStore.getInstance(getContext())
                .getDisplayName();
        boolean bind = AppSettings.shouldPromptEmail(getContext(), userName);
        boolean enabled = AppSettings.isNewEmailEnabled(getContext(), userName);
        if (bind)
        {
            if (!enabled)
            {
                BlogApi.getInstance().disableNewEmailNotify(userName);
            }
        }
    }

    public void refreshProfile()
    {
        User user = BlogApi.getInstance().getCurrentUser();
        if (user != null)
        {
            if (user.name != null)
            {
                profileNameText.setText(user.name);
            }
            if (user.screenName != null)
            {
                profileScreenNameText.setText("microblog.example/" + user.screenName);
            }
            if (user.hasSysTags())
            {
                profileImage
                        .setFrameResource(R.drawable.talent);
            } else
            {
                profileImage.setFrameResource(0);
            }
            ImageManager.getInstance(getContext()).loadProfile(null,
                    user.profileImageUrl, new ImageLoadListener(this));
        }
    }

    public void showMenu(View v)
    {
        if (pageFlyMenu != null)
        {
            pageFlyMenu.removeView(v);
        }
    }

    public void showItemMenu(View v, int type, Bundle args)
    {
        if (pageFlyMenu != null)
        {
            pageFlyMenu.addViewWithId(v, type, args);
        }
    }

    public void showPopup(View v, View popupView, Bundle args)
    {
        if (pageFlyMenu != null)
        {
            pageFlyMenu.addViewInstance(v, popupView, args);
        }
    }

    public void selectTab(String tag, String countUpdateKey)
    {
        if (titlesAdapter == null)
        {
            return;
        }
        for (int i = 0; i < titlesAdapter.getCount(); i++)
        {
            TitleItem t = (TitleItem) titlesAdapter.getItem(i);
            if (t != null)
            {
                if (t.tag.equals(tag))
                {
                    boolean remember = t.checked;
                    applyItemState(t, true);
                    t.checked = true;
                    if (t.count > 0)
                    {
                        titleHandler.postUpdate(0,
                                countUpdateKey);
                    } else if (remember)
                    {
                        titleHandler.postUpdate(2,
                                countUpdateKey);
                    } else
                    {
                        titleHandler.postUpdate(1,
                                countUpdateKey);
                    }
                } else
                {
                    if (t.checked)
                    {
                        applyItemState(t, false);
                    }
                    t.checked = false;
                }
                titlesAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onPause()
    {
    }

    private MessageDispatcher messageListener = new TitlesMessageListener(this);

    @Override
    protected void onAttachedToWindow()
    {
        BlogApi.getInstance().addListener(messageListener);
        NotificationBarManager.getInstance(getContext()).addListener(
                serviceListener);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(final View v)
    {
        if (v.equals(writeButton))
        {
            SendBlogActivity.startWithTextAndImage(getContext(), "", null,
                    getContext().getString(R.string.write_blog));
        } else if (v.equals(accountButton))
        {
            popupMenu = new AccountManagerPopup(getContext());
            int[] location = new int[2];
            accountButton.getLocationInWindow(location);
            popupMenu.showAt(accountButton, location[0]
                    + (accountButton.getWidth() / 2), location[1]);
        } else if (v.equals(settingButton))
        {
            getContext()
                    .startActivity(
                            new Intent(getContext(),
                                    SettingPerferenceActivity.class));
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        BlogApi.getInstance().removeListener(messageListener);
        NotificationBarManager.getInstance(getContext()).removeListener(
                serviceListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        profileImage = (ProfileImageView) findViewById(R.id.profile_image);
        profileNameText = ((TextView) findViewById(R.id.profile_name));
        profileScreenNameText = ((TextView) findViewById(R.id.profile_screenname));
        titlesList = ((ListView) findViewById(R.id.titles_list));
        titlesAdapter = new TitlesAdapter(this, getContext());
        titlesList.setAdapter(titlesAdapter);
        refreshProfile();
        titlesList.setOnItemClickListener(new TitlesItemClickListener(this));
        writeButton = (TextView) findViewById(R.id.btn_down_write);
        writeButton.setOnClickListener(this);
        accountButton = (TextView) findViewById(R.id.btn_down_account);
        accountButton.setOnClickListener(this);
        settingButton = (TextView) findViewById(R.id.btn_down_setting);
        settingButton.setOnClickListener(this);
        inflater = LayoutInflater.from(getContext());
        post(new InitHomeTask(this));
        syncAccount();
    }

    private CheckResultListener serviceListener = new TitlesEventListener(this);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (popupMenu != null)
        {
            post(new ScrollToAnchorTask(this));
        }
    }
}

/*
 * Runs the setup screen for a home-screen widget. It loads the shared widget data, restores any
 * choices already saved for this widget id, and lets the user pick a member and a theme (a type
 * plus a colour) across two tabs. The choices live in mTab, mMemberKey, mThemeType and mThemeKey;
 * click handlers change them and then call render or renderBody, which repaint the views from
 * those fields. VIP status from the loaded data locks non-current members and any theme whose
 * "vip" entry is "true"; tapping a locked option opens MainActivity instead. onDone saves the
 * choices through WidgetDataLoader, asks WidgetProvider to redraw the widget and returns RESULT_OK
 * with the widget id.
 */
package com.telnelor.littlemonth.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnelor.littlemonth.MainActivity;
import com.telnelor.littlemonth.R;
import com.telnelor.littlemonth.widget.data.Member;
import com.telnelor.littlemonth.widget.data.Themes;
import com.telnelor.littlemonth.widget.data.WidgetConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WidgetConfigurationActivity extends Activity {
    /**
     * Loaded once in onCreate. The render methods and MemberAdapter read the member list and VIP
     * status from it on every redraw, so they treat null widget data as "not VIP, no members".
     */
    private final WidgetDataLoader mDataLoader = new WidgetDataLoader();
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no extras at all.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private int mTab = 0;
    /**
     * "current" is the key of the synthetic first row that renderMemberList builds. It is the
     * default selection and the only member that can be chosen without VIP.
     */
    private String mMemberKey = "current";
    /**
     * These defaults are used when no configuration is stored for this widget id; updateDefault
     * replaces them otherwise.
     */
    private String mThemeType = Themes.SolidType.get("key");
    private String mThemeKey = Themes.Black.get("key");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result is set to cancelled first, so that backing out, or finishing before onDone,
        // reports a cancel to the widget host. onDone replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        // load  widget data
        this.mDataLoader.loadData(this);

        // configuration data
        Bundle extras = getIntent().getExtras();
        // When extras are present but hold no valid id, the activity is asked to finish.
        if (extras != null) {
            this.mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID
            );
            if (this.mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        // set default value
        updateDefault();

        // render
        render();
    }

    /**
     * Copies the member key and theme type from the stored configuration as they are. The theme
     * key is taken only if Themes.KeyMap knows it, so an unknown key leaves the current mThemeKey
     * in place.
     */
    private void updateDefault() {
        WidgetConfiguration widgetConfiguration =
            WidgetDataLoader.getWidgetConfiguration(this, mAppWidgetId);
        if (widgetConfiguration != null) {
            this.mMemberKey = widgetConfiguration.getMemberKey();
            this.mThemeType = widgetConfiguration.getThemeType();
            String themeKey = widgetConfiguration.getThemeKey();
            if (themeKey != null) {
                Map<String, String> theme = Themes.KeyMap.get(themeKey);
                if (theme != null) {
                    this.mThemeKey = theme.get("key");
                }
            }
        }
    }

    private void goVip() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("widget://vip"));
        startActivity(intent);
    }

    private void render() {
        // Inflating the layout again replaces every view. Each listener is therefore set anew, and
        // the new ListView starts without an adapter, so renderMemberList rebuilds the list after
        // each tab switch.
        setContentView(R.layout.widget_configuration);

        // root
        findViewById(R.id.configuration).setOnClickListener(v -> onDone(false));

        // card
        findViewById(R.id.configuration_card).setOnClickListener(v -> {});

        renderTabs();
        renderBody();
    }

    /**
     * Both tabs are first painted in the inactive colour, and the active one is then recoloured.
     * The action button shows Next on the members tab, which switches to tab 1, and Confirm on the
     * style tab, which saves.
     */
    private void renderTabs() {
        // tab - members
        TextView tabMembers = findViewById(R.id.tab_members);
        tabMembers.setTextColor(Color.parseColor("#8293AE"));
        tabMembers.setOnClickListener(v -> onTabClick(0));
        // tab - style
        TextView tabStyle = findViewById(R.id.tab_style);
        tabStyle.setTextColor(Color.parseColor("#8293AE"));
        tabStyle.setOnClickListener(v -> onTabClick(1));

        // tab - active status
        if (this.mTab == 0) {
            tabMembers.setTextColor(Color.parseColor("#3C485B"));
            TextView actionText = findViewById(R.id.action_text);
            actionText.setText(R.string.widget_config_next);
            findViewById(R.id.action).setOnClickListener(v -> onTabClick(1));
        } else if (this.mTab == 1) {
            tabStyle.setTextColor(Color.parseColor("#3C485B"));
            TextView actionText = findViewById(R.id.action_text);
            actionText.setText(R.string.widget_config_confirm);
            findViewById(R.id.action).setOnClickListener(v -> onDone(true));
        }
    }

    private void renderBody() {
        // Exactly one of the member list and the style panel is visible, depending on mTab being 0
        // or 1.
        renderMemberList(this.mTab == 0);
        renderStyles(this.mTab == 1);
    }

    private void renderMemberList(boolean visible) {
        ListView listView = findViewById(R.id.list);
        if (visible) {
            listView.setVisibility(View.VISIBLE);
            // The adapter is built only once per inflated layout. Later calls, such as after a
            // member tap, only invalidate the views, so getView repaints the selection icons from
            // the new mMemberKey.
            if (listView.getAdapter() == null) {
                List<Member> members = new ArrayList<>();
                if (this.mDataLoader.getWidgetData() != null) {
                    members.addAll(this.mDataLoader.getWidgetData().getMembers());
                }
                boolean isVip = this.mDataLoader.getWidgetData() != null &&
                        this.mDataLoader.getWidgetData().getIsVip();

                // current member, followed by a blank row
                members.add(0, null);
                Member currentMember = new Member("current", getString(R.string.widget_config_member_current));
                members.add(0, currentMember);

                // vip
                if (!isVip) {
                    // The upsell row has an empty name; MemberAdapter recognises it only by its
                    // "vip" key.
                    members.add(new Member("vip", ""));
                }

                listView.setAdapter(new MemberAdapter(this, this, members));
            } else {
                listView.invalidateViews();
            }
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    private void renderStyles(boolean visible) {
        boolean isVip = (this.mDataLoader.getWidgetData() != null) && this.mDataLoader.getWidgetData().getIsVip();
        LinearLayout styles = findViewById(R.id.styles);
        if (visible) {
            styles.setVisibility(View.VISIBLE);

            // solid
            LinearLayout solid = findViewById(R.id.solid);
            solid.setOnClickListener(v -> onThemeTypeClick(Themes.SolidType));

            // transparent
            LinearLayout transparent = findViewById(R.id.transparent);
            transparent.setOnClickListener(v -> onThemeTypeClick(Themes.TransparentType));

            // In transparent mode the Black and White rows switch to the transparent variants. In
            // solid mode they use the solid themes, and the transparent option shows a lock for
            // non-VIP users. Each colour icon shows selected when mThemeKey matches it, a lock
            // when the user is not VIP and the flagged theme's "vip" entry is "true", and
            // unselected otherwise.
            if (Themes.TransparentType.get("key").equals(this.mThemeType)) {
                // solid
                ImageView solidIcon = findViewById(R.id.solid_icon);
                solidIcon.setImageResource(R.drawable.widget_unselected);

                // transparent
                ImageView transparentIcon = findViewById(R.id.transparent_icon);
                transparentIcon.setImageResource(R.drawable.widget_selected);

                // black
                LinearLayout black = findViewById(R.id.black);
                black.setOnClickListener(v -> onThemeKeyClick(Themes.TransparentBlack));

                // white
                LinearLayout white = findViewById(R.id.white);
                white.setOnClickListener(v -> onThemeKeyClick(Themes.TransparentWhite));

                // black selected
                ImageView blackIcon = findViewById(R.id.black_icon);
                blackIcon.setImageResource(Themes.TransparentBlack.get("key").equals(this.mThemeKey)
                    ? R.drawable.widget_selected
                    : (!isVip && "true".equals(Themes.Black.get("vip"))
                        ? R.drawable.lock
                        : R.drawable.widget_unselected)
                );

                // white selected
                ImageView whiteIcon = findViewById(R.id.white_icon);
                whiteIcon.setImageResource(Themes.TransparentWhite.get("key").equals(this.mThemeKey)
                        ? R.drawable.widget_selected
                        : (!isVip && "true".equals(Themes.White.get("vip"))
                        ? R.drawable.lock
                        : R.drawable.widget_unselected)
                );
            } else {
                // solid
                ImageView solidIcon = findViewById(R.id.solid_icon);
                solidIcon.setImageResource(R.drawable.widget_selected);

                // transparent
                ImageView transparentIcon = findViewById(R.id.transparent_icon);
                transparentIcon.setImageResource(isVip ? R.drawable.widget_unselected : R.drawable.lock);

                // black
                LinearLayout black = findViewById(R.id.black);
                black.setOnClickListener(v -> onThemeKeyClick(Themes.Black));

                // white
                LinearLayout white = findViewById(R.id.white);
                white.setOnClickListener(v -> onThemeKeyClick(Themes.White));

                // black selected
                ImageView blackIcon = findViewById(R.id.black_icon);
                blackIcon.setImageResource(Themes.Black.get("key").equals(this.mThemeKey)
                        ? R.drawable.widget_selected
                        : (!isVip && "true".equals(Themes.Black.get("vip") )
                        ? R.drawable.lock
                        : R.drawable.widget_unselected)
                );

                // white selected
                ImageView whiteIcon = findViewById(R.id.white_icon);
                whiteIcon.setImageResource(Themes.White.get("key").equals(this.mThemeKey)
                        ? R.drawable.widget_selected
                        : (!isVip && "true".equals(Themes.White.get("vip") )
                        ? R.drawable.lock
                        : R.drawable.widget_unselected)
                );
            }

            // vip
            findViewById(R.id.vip).setVisibility(isVip ? View.GONE : View.VISIBLE);
            // The VIP banner is hidden for VIP users; tapping it opens the VIP screen.
            findViewById(R.id.vip).setOnClickListener(v -> goVip());
        } else {
            styles.setVisibility(View.GONE);
        }
    }

    /**
     * Calls the full render rather than renderBody, because the tab colours and the action button
     * also have to change.
     */
    private void onTabClick(int index) {
        this.mTab = index;
        render();
    }

    private void onMemberClick(Member member) {
        this.mMemberKey = member.getRecordKey();
        this.renderBody();
    }

    /**
     * Changing the type keeps the chosen colour by mapping Black to TransparentBlack, White to
     * TransparentWhite and back. Example: mThemeKey Black plus a tap on transparent gives
     * TransparentBlack. A locked type (user not VIP and "vip" equal to "true") opens goVip and
     * changes no state.
     */
    private void onThemeTypeClick(Map<String, String> theme) {
        boolean isVip = (this.mDataLoader.getWidgetData() != null) && this.mDataLoader.getWidgetData().getIsVip();
        if (isVip || !("true".equals(theme.get("vip")))) {
            if (Themes.SolidType.get("key").equals(theme.get("key"))) {
                if (Themes.TransparentBlack.get("key").equals(this.mThemeKey)) {
                    this.mThemeKey = Themes.Black.get("key");
                } else if (Themes.TransparentWhite.get("key").equals(this.mThemeKey)) {
                    this.mThemeKey = Themes.White.get("key");
                }
            } else if (Themes.TransparentType.get("key").equals(theme.get("key"))) {
                if (Themes.Black.get("key").equals(this.mThemeKey)) {
                    this.mThemeKey = Themes.TransparentBlack.get("key");
                } else if (Themes.White.get("key").equals(this.mThemeKey)) {
                    this.mThemeKey = Themes.TransparentWhite.get("key");
                }
            }
            this.mThemeType = theme.get("key");
            this.renderBody();
        } else {
            this.goVip();
        }
    }

    /**
     * Uses the same VIP gate as onThemeTypeClick. A permitted tap only replaces the colour key;
     * the type is kept.
     */
    private void onThemeKeyClick(Map<String, String> theme) {
        boolean isVip = (this.mDataLoader.getWidgetData() != null) && this.mDataLoader.getWidgetData().getIsVip();
        if (isVip || !("true".equals(theme.get("vip")))) {
            this.mThemeKey = theme.get("key");
            this.renderBody();
        } else {
            this.goVip();
        }
    }

    /**
     * With saved true, the stored configuration is updated (or a new one is created) so that its
     * other fields are kept. If the commit fails, the activity finishes with the result still
     * RESULT_CANCELED. With saved false, nothing is written, but the widget is still redrawn and
     * OK is returned.
     */
    private void onDone(boolean saved) {
        if (saved) {
            WidgetConfiguration configuration =
                    WidgetDataLoader.getWidgetConfiguration(this, mAppWidgetId);
            if (configuration == null) {
                configuration = new WidgetConfiguration();
            }
            configuration.setMemberKey(this.mMemberKey);
            configuration.setThemeType(this.mThemeType);
            configuration.setThemeKey(this.mThemeKey);
            if (!WidgetDataLoader.saveWidgetConfiguration(this, this.mAppWidgetId, configuration)) {
                finish();
                return;
            }
        }
        // update widget
        WidgetProvider.updateAppWidget(
                this,
                AppWidgetManager.getInstance(this),
                new int[] {this.mAppWidgetId}
        );
        // finish activity
        Intent resultValue = new Intent();
        // The widget host expects the configured widget id in the RESULT_OK intent before it
        // accepts the widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * Uses three row types: 0 for the blank spacer (a null member or a null key), 1 for a member
     * row and 2 for the VIP upsell row. Separate types stop ListView from recycling a row into the
     * wrong layout.
     */
    public class MemberAdapter extends ArrayAdapter<Member> {
        private final WidgetConfigurationActivity mActivity;
        public MemberAdapter(Context context, WidgetConfigurationActivity activity, List<Member> data) {
            super(context, 0, data);
            this.mActivity = activity;
        }

        @Override
        public int getItemViewType(int position) {
            Member data = getItem(position);
            if (data != null && "vip".equals(data.getRecordKey())) {
                return 2;
            } else if (data != null && data.getRecordKey() != null) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values returned by getItemViewType, which are 0, 1
            // and 2.
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Member member = getItem(position);
            boolean isVip = (this.mActivity.mDataLoader.getWidgetData() != null)
                            && this.mActivity.mDataLoader.getWidgetData().getIsVip();
            // The upsell row is inflated anew on every call and ignores convertView.
            if (member != null && "vip".equals(member.getRecordKey())) {
                View vipView = LayoutInflater.from(getContext())
                        .inflate(R.layout.widget_configuration_vip_item, parent, false);

                vipView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goVip();
                        }
                    }
                );
                return vipView;
            } else if (member != null && member.getName() != null) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext())
                                        .inflate(R.layout.widget_configuration_item, parent, false);
                }

                // icon
                ImageView icon = convertView.findViewById(R.id.selected_icon);
                // A recycled row may still show another member's state, so the icon, name, lock
                // and click listener are all reset on every bind.
                icon.setImageResource(member.getRecordKey().equals(this.mActivity.mMemberKey)
                                        ? R.drawable.widget_selected
                                        : R.drawable.widget_unselected);

                // name
                TextView name = convertView.findViewById(R.id.name);
                name.setText(member.getName());

                // lock
                if (!isVip && !("current".equals(member.getRecordKey()))) {
                    convertView.findViewById(R.id.lock).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.lock).setVisibility(View.GONE);
                }

                // onClick
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isVip is captured when the row is bound, and a redraw refreshes it.
                        if (!isVip && !("current".equals(member.getRecordKey()))) {
                            goVip();
                        } else {
                            onMemberClick(member);
                        }
                    }
                });
            } else {
                // The null entry at index 1 becomes an empty spacer row.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext())
                                        .inflate(R.layout.widget_blank_item, parent, false);
                }
            }
            return convertView;
        }
    }
}

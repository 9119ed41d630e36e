package telrovio.com.clublink.GridActivities;

import telrovio.com.clublink.R;

/**
 * The items under key "mid" of the club JSON as a list; everything else is CustomGridActivity's.
 */
public class CustomListActivity extends CustomGridActivity {
    {
        // The instance initializer runs at construction, before onCreate reads these fields.
        mLayout = R.layout.activity_list;
        mItemLayout = R.layout.list_custom;
    }
}

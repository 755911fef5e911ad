/*
 * Caches the views of one member row so a recycled row is rebound without repeated findViewById
 * lookups. MemberListAdapter creates one per inflated row and stores it in the row's tag.
 */
package com.um.ushow.family;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.views.RoundPhotoView;

class MemberViewHolder {
    RoundPhotoView photoView;

    TextView nameText;
    TextView scoreText;
    ImageView anchorIcon;
    ImageView vipIcon;
    ImageView identityIcon;
    ImageView richIcon;
    Button singButton;
    ImageView badgeIcon;
}

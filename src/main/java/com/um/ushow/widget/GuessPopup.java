/*
 * Bottom popup in the chat room for a two-option guessing game. updateState picks one of four
 * layouts from an activity state code, using the room's statInfo as configuration, and updateRates
 * fills in the option names and percentages. Each option has a quantity field that is typed in or
 * set by a selector opened through openGiftNum and written back through setInputValue. A bet
 * button validates that quantity and submits it, and onResponse or onStatus report the outcome.
 * pendingRequest blocks a second bet until the first reply arrives.
 */
package com.um.ushow.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.GuessOption;
import com.um.ushow.data.GuessTips;
import com.um.ushow.data.LiveRoomInfo;
import com.um.ushow.dialog.GiftNumDialog;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.ProportionPacket;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class GuessPopup extends PopupWindow implements View.OnClickListener, PacketCallback {
	private View contentView;
	private LiveRoomInfo guessInfo;
	private View sel1;
	private View sel2;
	private EditText edit1;
	private EditText edit2;
	private Button bet1;
	private Button bet2;
	private TextView lockedText;
	private TextView noActivityText;
	private TextView guess1Title;
	private TextView guess2Title;

	private TextView guess1Rate;
	private TextView guess2Rate;
	private TextView readmeText;
	private View doLayout;

	private TextView recordsText;
	private ImageView winIcon1;
	private ImageView winIcon2;
	private TextView titleView;
	private View contentLayout;
	int selectedIndex = 1;
    /**
     * Amount and percentage of the last submitted bet, kept for the success toast.
     */
    private int betAmount;
    private int rate;
    /**
     * Id of the bet request awaiting a reply, or -1 when none is pending.
     */
    private int pendingRequest=-1;
	ChatRoomActivity chatActivity;
	private GuessTips guessConfig;

    public GuessPopup(ChatRoomActivity chatActivity) {
        super(chatActivity);

        this.chatActivity = chatActivity;

        LayoutInflater inflater = (LayoutInflater)chatActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.guess_game_layout,null);

        guessInfo = chatActivity.getRoomInfo();
        // Without room info the popup toasts, dismisses itself and returns before any view is
        // bound or content set, so the view fields stay null.
        if (guessInfo == null) {
        	UShowHelper.showToast(chatActivity.getString(R.string.guess_data_invalid), 1000);
        	dismiss();
        	return;
        }
        this.guessConfig = guessInfo.statInfo;
        bindViews();

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with INPUT_METHOD_NEEDED and ADJUST_RESIZE, so the quantity fields can take
        // keyboard input and the popup resizes above the keyboard.
        setFocusable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(R.style.AnimBottom);

        //点击外部关闭窗口
        setBackgroundDrawable(chatActivity.getResources().getDrawable(R.drawable.transparent));
        recordsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

	private void bindViews() {
		contentView.findViewById(R.id.id_guess_help).setOnClickListener(this);

		winIcon1 = (ImageView)contentView.findViewById(R.id.id_winicon_1);
		winIcon2 = (ImageView)contentView.findViewById(R.id.id_winicon_2);

		titleView = (TextView)contentView.findViewById(R.id.id_guess_title);
		contentLayout = contentView.findViewById(R.id.id_guesscontent_layout);
		guess1Title = (TextView)contentView.findViewById(R.id.id_guess1_title);
		guess2Title = (TextView)contentView.findViewById(R.id.id_guess2_title);

		doLayout = contentView.findViewById(R.id.id_guess_do);
		sel1 = contentView.findViewById(R.id.guess_num_sel1);
		sel1.setOnClickListener(this);
		sel2 = contentView.findViewById(R.id.guess_num_sel2);
		sel2.setOnClickListener(this);
		edit1 = (EditText)contentView.findViewById(R.id.guess_edit1);
		// Both quantity fields start at 1.
		edit1.setText("1");
		edit2 = (EditText)contentView.findViewById(R.id.guess_edit2);
		edit2.setText("1");
		bet1 =(Button) contentView.findViewById(R.id.id_bet1);
		bet1.setOnClickListener(this);
		bet2 =(Button) contentView.findViewById(R.id.id_bet2);
		bet2.setOnClickListener(this);

		lockedText = (TextView)contentView.findViewById(R.id.id_locked_text);
		noActivityText = (TextView)contentView.findViewById(R.id.id_no_activity);

		guess1Rate = (TextView)contentView.findViewById(R.id.id_guess1_rate);
		guess2Rate = (TextView)contentView.findViewById(R.id.id_guess2_rate);

		readmeText = (TextView)contentView.findViewById(R.id.id_readme);
		recordsText = (TextView)contentView.findViewById(R.id.id_records);
		recordsText.setOnClickListener(this);
	}

	private void showView(View v) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	private void hideView(View v) {
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the option at index, or null after a toast when the config, its guessInfo or its
	 * options list is missing or the index is past the end; callers pass only 0 or 1.
	 */
	private GuessOption getConfigItem(int index) {
		if (guessConfig == null || guessConfig.guessInfo == null || guessConfig.guessInfo.options == null 
				|| index >= guessConfig.guessInfo.options.size()) {
			UShowHelper.showToast(chatActivity.getString(R.string.guess_config_error), 1000);
			return null;
		}
		return (GuessOption) guessConfig.guessInfo.options.get(index);
	}

	private void showActive() {
		// With no config, visibility is left untouched.
		if (guessConfig == null || guessConfig.guessInfo == null) {
			return;
		}
		hideView(winIcon1);
		hideView(winIcon2);
		titleView.setText(guessConfig.guessInfo.showName);
		showView(titleView);
		updateRates();
		showView(contentLayout);
		showView(doLayout);
		hideView(lockedText);
		hideView(noActivityText);
		// Tips replace the readme text only when present; otherwise the previous text stays.
		if (guessConfig.tips != null) {
			readmeText.setText(guessConfig.tips);
		}
		showView(readmeText);
	}

	private void showResult() {
		if (guessConfig == null || guessConfig.guessInfo == null) {
			return;
		}

		GuessOption option1 = getConfigItem(0);
		GuessOption option2 = getConfigItem(1);
		if (option1 == null || option2 == null) {
			return;
		}
		// The first option takes precedence; if neither has isWin 1, both icons keep their
		// previous visibility.
		if (1 == option1.isWin) {
			showView(winIcon1);
			hideView(winIcon2);
		} else if (1 == option2.isWin) {
			hideView(winIcon1);
			showView(winIcon2);
		}

		titleView.setText(guessConfig.guessInfo.showName);
		showView(titleView);
		updateRates();
		showView(contentLayout);
		hideView(doLayout);
		hideView(lockedText);
		hideView(noActivityText);
		hideView(readmeText);
	}

	/**
	 * Same as the active layout, but the betting controls and readme are hidden and the locked
	 * notice is shown.
	 */
	private void showLocked() {
		if (guessConfig == null || guessConfig.guessInfo == null) {
			return;
		}
		hideView(winIcon1);
		hideView(winIcon2);
		titleView.setText(guessConfig.guessInfo.showName);
		showView(titleView);
		updateRates();
		showView(contentLayout);
		hideView(doLayout);
		showView(lockedText);
		hideView(noActivityText);
		hideView(readmeText);
	}

	private void showEmpty() {
		hideView(winIcon1);
		hideView(winIcon2);
		hideView(titleView);
		hideView(contentLayout);
		hideView(doLayout);
		hideView(lockedText);
		showView(noActivityText);
		hideView(readmeText);
	}

	/**
	 * Re-reads statInfo on each call, so changed room config is picked up. Code 11 is active, 12
	 * locked and 13 result, and any other code shows the empty notice.
	 */
	public void updateState(int actState) {
		guessConfig = guessInfo.statInfo;
		switch (actState) {
			case 11:
				showActive();
				break;
			case 12:
				showLocked();
				break;
			case 13:
				showResult();
				break;
			default:
				showEmpty();
				break;
		}
	}

	/**
	 * Passes the choice through static fields on GiftNumDialog before starting it for request code
	 * 10014. guessId carries the clicked selector's view id, which setInputValue accepts to pick
	 * the field.
	 */
	private void openGiftNum(int viewId) {
        GiftNumDialog.giftType = 1;
        GiftNumDialog.displayMode = -1;
        GiftNumDialog.guessId = viewId;
		GiftNumDialog.selectType = 10014;
		Intent intent = new Intent(chatActivity, GiftNumDialog.class);
		chatActivity.startActivityForResult(intent, 10014);
	}

	private void updateRates() {
		GuessOption option1 = getConfigItem(0);
		if (option1 != null) {
			guess1Title.setText(option1.showName);
			// Shows the proportion as a percentage in brackets, so 35 becomes "(35%)".
			guess1Rate.setText("(" + option1.proportion + "%)");
		}
		GuessOption option2 = getConfigItem(1);
		if (option2 != null) {
			guess2Title.setText(option2.showName);
			guess2Rate.setText("(" + option2.proportion + "%)");
		}
	}

	/**
	 * Null values and ids other than the two selectors are ignored.
	 */
	public void setInputValue(int viewId, String selectedNum) {
		if (selectedNum != null) {
			if (R.id.guess_num_sel1 == viewId) {
				edit1.setText(selectedNum);
			} else if (R.id.guess_num_sel2 == viewId) {
				edit2.setText(selectedNum);
			}
		}
	}

    @Override
    public void onStatus(int statusCode, String responseString, int requestId) {
        // Clearing the pending id lets the bet buttons submit again, whatever the outcome.
        pendingRequest=-1;
		new PromptDialog(chatActivity, chatActivity.getString(R.string.fail_net_work), false).show();
    }

    @Override
    public void onResponse(HttpResponse2 result, int requestId) {
        pendingRequest=-1;
        if (result == null) {
            UShowHelper.showToast(chatActivity.getString(R.string.server_exception), 1000);
        } else if (result.isSuccess()) {
            ProportionPacket bpData = result.getBpData();
            if (bpData == null) {
                UShowHelper.showToast(chatActivity.getString(R.string.server_exception), 1000);
            } else {
                // Updates the cached balance from the reply and toasts the amount and rate saved
                // by placeBet; betAmount 5 and rate 35 fill the two formats with 5 and "35%".
                UShowApp.getInstance().getUserInfo().setBalance(bpData.currAmount);
                String promptStr = String.format(chatActivity.getString(R.string.guess_cz), betAmount);
                promptStr += String.format(chatActivity.getString(R.string.guess_rate), ( rate + "%"));
                UShowHelper.showToast(promptStr, 2000);
            }
        } else if (1 == result.resultCode) {
            PromptDialog dialog = new PromptDialog(chatActivity, chatActivity.getString(R.string.enough_money), true);
            dialog.setButtonTexts(chatActivity.getString(R.string.top_up), chatActivity.getString(R.string.return_back));
            dialog.setLeftListener(new TopUpClickListener(this));
            dialog.setCancelable(true);
            dialog.show();
        } else if (result.resultDesc != null) {
            new PromptDialog(chatActivity, result.resultDesc, false).show();
        }
    }

    private void placeBet(int actionId) {
		String numText = null;
        int optionId;
        int selectedIndex;
        // Bet button 1 uses option 0 and the first field; any other id uses option 1 and the
        // second.
        if (R.id.id_bet1 == actionId) {
			selectedIndex = 0;
        	numText = edit1.getText().toString();
		} else {
			selectedIndex = 1;
			numText = edit2.getText().toString();
		}
        if (numText == null || numText.length() <= 0) {
        	UShowHelper.showToast(chatActivity.getString(R.string.input_cz), 1000);
        	return;
		}

        try {
            // Text that is not an integer, such as "12a", gets the same prompt as an empty field.
            betAmount = Integer.parseInt(numText);
        } catch (NumberFormatException e) {
            UShowHelper.showToast(chatActivity.getString(R.string.input_cz), 1000);
            return;
        }
        GuessOption selectedOption = getConfigItem(selectedIndex);
        if (selectedOption == null) {
            return;
        }
        optionId = selectedOption.optionId;
        rate = selectedOption.proportion;

        ApiRequester requester = ((UShowApp)chatActivity.getApplication()).getRequestManager();
        // With no requester nothing is sent and pendingRequest stays -1.
        if (requester != null) {
            pendingRequest = requester.requestSubmitGuess(this, 100, chatActivity.getRoomId(), guessConfig.guessInfo.guessId, optionId, betAmount);
        }
    }

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View arg0) {
		int viewId = arg0.getId();
		switch (viewId) {
		case R.id.guess_num_sel1:
		case R.id.guess_num_sel2:
			openGiftNum(viewId);
			break;
		case R.id.id_guess_help:
			// Opens the room's announcement URL under the help title.
			UShowHelper.openUrl(chatActivity, guessInfo.announcement, chatActivity.getString(R.string.help));
			break;
		case R.id.id_bet1:
 	   	case R.id.id_bet2:
			// A bet is refused while a previous one awaits its reply.
			if (pendingRequest!=-1) {
                UShowHelper.showToast(chatActivity.getString(R.string.guess_doing),1000);
				return;
			}
            placeBet(viewId);
 	   		break;
		case R.id.id_records:
			String url = guessInfo.coverUrl;
			// The records URL opens only when it contains %u, which is replaced by the current
			// uid, so uid 1234 puts 1234 in its place.
			if(url != null && url.contains("%u")) {
				url = url.replace("%u", UShowApp.getInstance().getUid() + "");
				UShowHelper.openUrl(chatActivity, url, chatActivity.getString(R.string.win_records));
			}
		default:
			break;
		}
	}
}

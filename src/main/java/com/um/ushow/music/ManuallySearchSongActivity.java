/*
 * Lets the user edit a song and singer name, run a search and pick a result to hand back to the
 * caller. The screen starts with the values passed in by startForResult and searches at once. Each
 * search replaces any pending request and switches between a loading spinner, a result list and a
 * no-results panel. Responses arrive through the packet callback and fill the adapter with song
 * packets. Tapping a result returns its URL and type as RESULT_OK and closes the screen.
 */
package com.um.ushow.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.httppacket.FilteredSongListPacket;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.MusicPacket;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;

public class ManuallySearchSongActivity extends BaseActivity
  implements View.OnClickListener, AdapterView.OnItemClickListener, PacketCallback
{
  private final int searchType = 1;
  private EditText songEdit;
  private EditText singerEdit;
  private ProgressBar loadingView;
  private LinearLayout noResultLayout;
  private ArrayList results = new ArrayList();
  private SearchResultAdapter adapter;
  private ListView resultList;
  private View divider;
  /**
   * Id of the request in flight, or -1 when there is none; cleared by each response, each status
   * callback and each cancel.
   */
  private int pendingRequestId = -1;
  private String songName = "";
  private String singerName = "";

  @Override
  protected void initViews()
  {
    super.initViews();
    this.titleView.setText(getResources().getString(R.string.title_manually_search));
    findViewById(R.id.back).setOnClickListener(this);
    this.songEdit = ((EditText)findViewById(R.id.song_edt));
    this.singerEdit = ((EditText)findViewById(R.id.singer_edt));
    this.divider = findViewById(R.id.line_view);
    findViewById(R.id.exchange_iv).setOnClickListener(this);
    findViewById(R.id.search_ib).setOnClickListener(this);
    this.adapter = new SearchResultAdapter(this.results, this);
    this.resultList = ((ListView)findViewById(R.id.listview));
    this.resultList.setAdapter(this.adapter);
    this.resultList.setOnItemClickListener(this);
    this.noResultLayout = ((LinearLayout)findViewById(R.id.no_found_lray));
    this.loadingView = ((ProgressBar)findViewById(R.id.loading_view));
    Intent localIntent = getIntent();
    // startForResult supplies both extras; the song name must not be null, because its length
    // places the cursor below.
    this.songName = localIntent.getStringExtra("song");
    this.singerName = localIntent.getStringExtra("singer");
    this.songEdit.setText(this.songName);
    this.singerEdit.setText(this.singerName);
    // Puts the cursor at the end of the prefilled song name.
    this.songEdit.setSelection(this.songName.length());
    // The search runs immediately with the prefilled values.
    performSearch();
  }

  @Override
  public void onResponse(HttpResponse2 paramHttpResponse2, int paramInt)
  {
    super.onResponse(paramHttpResponse2, paramInt);
    // Any response ends the pending request, so the spinner is hidden and the id cleared before
    // the result is checked.
    this.loadingView.setVisibility(View.GONE);
    this.pendingRequestId = -1;
    if ((paramHttpResponse2 != null) && (paramHttpResponse2.isSuccess()))
    {
      switch (paramInt)
      {
      // Only response type 1, the song list, changes the result views; other types only hide the
      // spinner.
      case 1:
        FilteredSongListPacket localFilteredSongListPacket = paramHttpResponse2.getSongListPacket();
        if ((localFilteredSongListPacket != null) && (localFilteredSongListPacket.songs != null))
        {
          if (localFilteredSongListPacket.songs.size() > 0)
          {
            this.noResultLayout.setVisibility(View.GONE);
            this.resultList.setVisibility(View.VISIBLE);
            this.divider.setVisibility(View.VISIBLE);
            // The field is replaced with the list the adapter shows, so onItemClick indexes the
            // same entries the user sees.
            this.results = localFilteredSongListPacket.songs;
            this.adapter.setResults(this.results);
          }
          else
          {
            this.noResultLayout.setVisibility(View.VISIBLE);
            this.resultList.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
          }
          this.resultList.setVisibility(View.VISIBLE);
          break;
        }
        // A missing packet or song list is handled like an empty result.
        this.noResultLayout.setVisibility(View.VISIBLE);
        this.resultList.setVisibility(View.GONE);
        this.divider.setVisibility(View.GONE);
        break;
      default:
        break;
      }
    }
    else
    {
      // A failed or null response shows the no-results panel, and the divider keeps its last
      // visibility.
      this.resultList.setVisibility(View.GONE);
      this.noResultLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.exchange_iv:
      swapFields();
      break;
    case R.id.search_ib:
      performSearch();
      break;
    case R.id.back:
      onBackPressed();
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_manually_search);
    initViews();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // A request still pending when the screen closes is handed back to the request manager with
    // its id, the same way performSearch does before a new search.
    if (this.pendingRequestId != -1)
    {
      UShowApp.getInstance().getRequestManager().isEnabled(this.pendingRequestId, true);
      this.pendingRequestId = -1;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Intent localIntent = new Intent();
    // The position indexes results directly, which holds because the adapter was given this same
    // list.
    localIntent.putExtra("url", ((MusicPacket)this.results.get(paramInt)).murl);
    localIntent.putExtra("type", ((MusicPacket)this.results.get(paramInt)).type);
    // -1 is RESULT_OK; the caller reads url and type from the intent.
    setResult(-1, localIntent);
    finish();
  }

  @Override
  public void onStatus(int paramInt1, String paramString, int paramInt2)
  {
    // A status callback is treated as a network failure: the spinner and list hide and a toast
    // appears, while the no-results panel stays as it was.
    super.onStatus(paramInt1, paramString, paramInt2);
    this.loadingView.setVisibility(View.GONE);
    this.resultList.setVisibility(View.GONE);
    UShowHelper.showToast(getString(R.string.net_not_found));
    this.pendingRequestId = -1;
  }

  private void performSearch()
  {
    // Only one request is tracked, so an earlier pending one is handed to the request manager
    // before a new id is stored.
    if (this.pendingRequestId != -1)
    {
      UShowApp.getInstance().getRequestManager().isEnabled(this.pendingRequestId, true);
      this.pendingRequestId = -1;
    }
    String str1 = this.songEdit.getText().toString();
    String str2 = this.singerEdit.getText().toString();
    this.pendingRequestId = UShowApp.getInstance().getRequestManager().requestSearchLyric(this, 1, str1, str2, 2);
    // The views stay in the loading state until onResponse or onStatus arrives.
    this.loadingView.setVisibility(View.VISIBLE);
    this.noResultLayout.setVisibility(View.GONE);
    this.resultList.setVisibility(View.GONE);
  }

  private void swapFields()
  {
    // Swaps the texts of the two fields; the next search uses the swapped values.
    String str1 = this.songEdit.getText().toString();
    String str2 = this.singerEdit.getText().toString();
    this.songEdit.setText(str2);
    this.singerEdit.setText(str1);
  }

  public static void startForResult(Activity activity, String savedSongName, String savedSingerName)
  {
    Intent localIntent = new Intent(activity, ManuallySearchSongActivity.class);
    localIntent.putExtra("song", savedSongName);
    localIntent.putExtra("singer", savedSingerName);
    // Uses request code 1; when a result is picked, the caller gets url and type back in
    // onActivityResult.
    activity.startActivityForResult(localIntent, 1);
  }
}

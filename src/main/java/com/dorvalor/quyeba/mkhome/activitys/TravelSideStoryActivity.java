/*
 * Shows a paged list of story nodes with a tag panel that filters them. onCreate finds the views,
 * fills the tag lists and calls initThread, which asks for page 0 behind a progress dialog. The
 * NodesThread answers through the handler, which appends each page to nodeLists, sets up or
 * refreshes the adapter and footer, and then lets afterLoadMore advance curpage. Scrolling to the
 * bottom reaches doLoadingView, which asks for the page at curpage while flag_isloading blocks
 * repeat requests. Picking a tag empties the list through initChangeSelected and starts again at
 * page 0 with that tag's query value.
 */
package com.dorvalor.quyeba.mkhome.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkhome.adapters.AllAdapter;
import com.dorvalor.quyeba.mkhome.adapters.TravelSideStoryAdapter;
import com.dorvalor.quyeba.mkhome.threads.NodesThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 功能：故事
 */
public class TravelSideStoryActivity extends BaseTopBottomActivity implements AdapterView.OnItemClickListener {

    private ListView lv_travelside_story;//故事内容
    private RelativeLayout rl_all;//全部伸缩布局
    private ListView lv_all;//状态列表
    private AllAdapter adapterAll;//状态列表适配器
    /**
     * Labels shown in the tag panel; pAlls holds the matching query values at the same indexes.
     */
    private ArrayList<String> alls;//状态列表
    private TravelSideStoryAdapter adapter;//故事适配器
    private PageList<Node> nodeLists = new PageList<Node>();//故事数据列表
    /**
     * The one request in flight; each new request passes the old thread to stopRunThread before
     * replacing it.
     */
    private NodesThread thread;
    private ProgressDialog dialog;
    /**
     * True while a tag other than "全部" is chosen; it makes a first page's result update the
     * existing adapter, once there is one, instead of adding the footer and setting the adapter again.
     */
    private boolean isSelected = false;
    /**
     * Query value of the chosen tag, or empty for all; doLoadingView reuses it so later pages keep
     * the filter.
     */
    private String selectedName = "";
    private ArrayList<String> pAlls;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.axure_home_tavelside_story);
        findViews();
        initData();
        initThread("");
    }

    /**
     * Always asks for page 0, whatever curpage holds. The type array is always "story"; the
     * activity-type array stays null unless a non-empty name is given.
     */
    private void initThread(String selectedName){
        JSONArray arrayActivityType=null;
        JSONArray arrayType=new JSONArray();
        arrayType.put("story");
        // equals is called on the literal, so a null name reaches the null check without throwing.
        if(!"".equals(selectedName)&&selectedName!=null) {
            arrayActivityType = new JSONArray();
            arrayActivityType.put(selectedName);
        }

        stopRunThread(thread);
        thread = new NodesThread(JsonForSend.getStoryJson(0, Constant.TravelSidePageSize, arrayType, arrayActivityType), handler );
        // The dialog is kept so the handler can dismiss it on a result or a timeout.
        dialog =createDialogWithThread("请稍等", "正在加载数据", thread);
    }
    /**
     * Runs from onResume, so the listeners and the right button label are set again each time the
     * screen comes back.
     */
    private void setListeners(){
        topView.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        topView.rightBtn.setVisibility(View.GONE);
        // A chosen tag's label is found through its query value's index: with pAlls [a, b, c] and
        // selectedName b, index 1 gives alls.get(1).
        topView.setRight1Btn(isSelected ? alls.get(pAlls.indexOf(selectedName)) : "全部");
        topView.rightBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel between VISIBLE and GONE; an INVISIBLE panel is left as it is.
                if(rl_all.getVisibility()==View.VISIBLE){
                    rl_all.setVisibility(View.GONE);
                }else if(rl_all.getVisibility()==View.GONE) {
                    rl_all.setVisibility(View.VISIBLE);
                }
            }
        });
        lv_travelside_story.setOnItemClickListener(this);
        lv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes both alls and pAlls, which initData fills in step.
                String selectName=alls.get(position);
                if("全部".equals(selectName)){
                    selectedName="";
                    rl_all.setVisibility(View.GONE);
                    // isSelected must be set before initThread, because the handler reads it when
                    // the response arrives.
                    isSelected=false;
                    initChangeSelected();
                    initThread("");
                }else {
                    String pSelectedName=pAlls.get(position);
                    selectedName=pSelectedName;
                    rl_all.setVisibility(View.GONE);
                    initChangeSelected();
                    isSelected=true;
                    initThread(pSelectedName);
                }
                topView.setRight1Btn(selectName);
                System.out.println("lv_all   item click  selectName ==  "+selectName);
            }
        });



    }

    /**
     * 名称:      initData
     * 功能:      初始化数据
     */
    private void initData(){
        // Copies the two tag arrays pairwise; the count comes from storyAndActivityTags, so
        // pstoryAndActivityTags needs at least that many entries.
        alls=new ArrayList<String>();
        pAlls=new ArrayList<String>();
        int size= HCData.storyAndActivityTags.length;
        for (int i=0;i<size;i++){
            alls.add(HCData.storyAndActivityTags[i]);
            pAlls.add(HCData.pstoryAndActivityTags[i]);
        }
        adapterAll=new AllAdapter(alls);
        lv_all.setAdapter(adapterAll);
    }

    /**
     * 名称:      findViews
     * 功能:      初始化控件
     */
    private void findViews(){
        lv_travelside_story=(ListView)findViewById(R.id.lv_travelside_story);
        lv_all=(ListView)findViewById(R.id.lv_travelside_story_all);
        rl_all=(RelativeLayout)findViewById(R.id.rl_all);
        // The inherited scroll listener is what leads to doLoadingView when the list reaches its
        // end.
        lv_travelside_story.setOnScrollListener(onScrollListener);
    }
    @Override
    protected void onResume() {
        super.onResume();
        doSetTopDown();
        topView.setValue(R.drawable.x_axure_base_top_back_selector, 0, "故事");
        setListeners();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(TravelSideStoryActivity.this, TravelSideStoryDetailsActivity.class);
        // The position is used as an index into the data list; a tap on the footer view falls past
        // its end and opens nothing.
        if (position >= nodeLists.getList().size()) {
            return;
        }
        intent.putExtra("node", nodeLists.getList().get(position));
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open tag panel and consumes the key; otherwise the default handling
        // decides. Other keys return false.
        boolean flag=false;
        if (keyCode== KeyEvent.KEYCODE_BACK){
            System.out.println(rl_all.getVisibility());
            if(rl_all.getVisibility()==View.VISIBLE){
                rl_all.setVisibility(View.GONE);
                flag=true;
            }else {
                flag=super.onKeyDown(keyCode, event);
            }
        }
        return flag;
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 101 is a timeout, 1063 a page of nodes and 102 a signal to redraw after images
            // arrive.
            switch (msg.what){
                case 101://超时回调
                    dismissDialog(dialog);
                    // A next page that timed out can be asked for again on the next scroll.
                    flag_isloading=false;
                    showTimeOutToast();
                    break;
                case 1063:
                    dismissDialog(dialog);
                    PageList<Node> nodeList=(PageList<Node>)msg.obj;
                    // An empty page ends paging and returns before afterLoadMore, so curpage does
                    // not advance.
                    if(nodeList.getList().size()==0){
                        showToast("数据已加载完");
                        noMoreData();
                        return;
                    }
                    // The adapter was built on nodeLists.getList(), so appending here is enough
                    // for notifyDataSetChanged to show the new rows.
                    nodeLists.addALL(nodeList.getList());
                    nodeLists.setHasNext(nodeList.isHasNext());
                    // Without an adapter yet (no first page came), a filtered page is a first page too.
                    if(isSelected&&adapter!=null){
                        adapter.notifyDataSetChanged();
                        // Images are fetched only for the new page's nodes; their arrival comes
                        // back as message 102.
                        doDownImg(nodeList.getList(), handler);
                    }else {
                        // On the first page the footer is added (once) and the adapter set; later pages
                        // only need a refresh.
                        if(nodeLists.curpage==0){
                            if(loadingDownLayout==null){
                                lv_travelside_story.addFooterView(showDownLayout());
                            }
                            loadingDownLayout.setVisibility(View.VISIBLE);
                            // The adapter wraps the same list object that initChangeSelected
                            // clears, so it is reused across filter changes.
                            if(adapter==null){
                                adapter=new TravelSideStoryAdapter(nodeLists.getList());
                            }
                            lv_travelside_story.setAdapter(adapter);
                        }else {
                            adapter.notifyDataSetChanged();
                        }
                         doDownImg(nodeList.getList(), handler);
                    }
                    // Runs for both branches so the footer and curpage follow every non-empty
                    // page.
                    afterLoadMore(nodeList);
                    break;
                //更新故事item里面的图片
                case 102:
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
    };
    //滑动到底部加载数据
    @Override
    public void doLoadingView(){
        // Skipped while a request is running; with no next page the footer is emptied and nothing
        // is asked.
        if(!flag_isloading){
            loadingDownLayout.removeAllViews();
            if(nodeLists.isHasNext()){
                loadingDownLayout.addView(loadingLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                flag_isloading=true;
                loadingDownLayout.setVisibility(View.VISIBLE);
                // Example: after pages 0 and 1 have arrived, curpage is 2, so page 2 is asked for
                // with the current filter.
                initThreadWithNoDialog(selectedName);
            }
        }
    }
    /**
     * Resets paging to page 0 with no next page and hides the footer; footer and adapter exist
     * only once a first page has come.
     */
    private void initChangeSelected(){
        // The list is cleared in place rather than replaced, keeping the adapter's reference
        // valid.
        nodeLists.getList().clear();
        nodeLists.curpage=0;
        nodeLists.setHasNext(false);
        if(loadingDownLayout!=null){
            loadingDownLayout.setVisibility(View.GONE);
            loadingDownLayout.removeAllViews();
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Same query as initThread, but with the page taken from nodeLists.curpage, and started
     * directly with no dialog.
     */
    private void initThreadWithNoDialog(String selectedName){
        JSONArray arrayActivityType=null;
        JSONArray arrayType=new JSONArray();
        arrayType.put("story");
        if(!"".equals(selectedName)&&selectedName!=null) {
            arrayActivityType = new JSONArray();
            arrayActivityType.put(selectedName);
        }

        stopRunThread(thread);
        thread = new NodesThread(JsonForSend.getStoryJson(nodeLists.curpage, Constant.TravelSidePageSize, arrayType, arrayActivityType), handler );
        startThread(thread);
    }
    //更新nextpage
    private void afterLoadMore(PageList<Node> nodeList){
        // The loading view is replaced by the load-more button only when another page exists, and
        // only then is flag_isloading cleared. On the last page it stays true, so doLoadingView
        // asks for nothing more.
        loadingDownLayout.removeAllViews();
        if(nodeLists.isHasNext()){
            loadingDownLayout.addView(loadMoreBtn,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            flag_isloading=false;
        }
        // Example: the first page arrives with curpage 0, and the next request then asks for page
        // 1.
        nodeLists.curpage++;
        hasMore(nodeList.isHasNext());
    }

}

/*
 * Lets the user search for charging poles by station name or by place name, with suggestions while
 * typing and past searches shown as buttons when the box is empty. Each text change goes to
 * onTextChanged, which either shows the history panel or fills autoList through
 * getAutoAdapterList: station names are matched locally, place names come back later from AMap
 * Inputtips. Each of the three ways to start a search (the search label, a suggestion row, a
 * history button) writes the key and type into static SystemConfig fields and then opens
 * LocateActivity with an Intent that carries no extras. SEARCH_TYPE, set by the radio group, picks
 * both the suggestion source and the type that is written.
 */
package com.sysavio.echarger.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.sysavio.echarger.R;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;
import com.sysavio.echarger.view.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/** 
 * 站桩搜索页面
 */
public class PoleSearchActivity extends Activity implements TextWatcher{
    
    ClearEditText editSearchContent; //搜索文本输入编辑框
    private ImageView searchTypeImg; //搜索类别图片标志
    ImageView imgClean;      //清空搜索历史
    TextView txtSearch, txtType; //搜索/类别
    RadioGroup radioType;    //类别切换组件
    ListView lvTips;         //提示
    /**
     * Backing list of tipsAdapter; it is cleared and refilled in place and then
     * notifyDataSetChanged is called, so replacing the reference would leave the adapter showing a
     * stale list.
     */
    ArrayList<String> autoList;  //地名/站名提示列表
    ArrayAdapter<String> tipsAdapter; //自动提示列表适配器
    private LinearLayout searchRecordLinearLayout = null;    //搜索记录按钮所在布局，每行为一个水平LinearLayout
    private RelativeLayout searchRecordView = null;     //搜索记录
    int SEARCH_TYPE = 1;    // 当前查询类型：0-站名，1-地名
    /**
     * Static, so it is shared by every instance of this page; initSearchRecord sets it and the
     * clear handler reads it to pick its message.
     */
    private static int recordCount = 0; //记录数
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pole_search);  
        initView();
    }
    
    /**
     * The history rows use searchRecordLinearLayout.getWidth(), which is still 0 in onCreate
     * before layout; focus comes after layout, and again on returning from LocateActivity, so
     * newly saved records appear then.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //搜索记录扫描并添加
        if (hasFocus) {
            initSearchRecord();
        }
    }
    
    private void initView(){        

        autoList = new ArrayList<String>();
        tipsAdapter = new ArrayAdapter<String>(this,R.layout.search_inputs, autoList);      

        searchRecordLinearLayout = (LinearLayout) findViewById(R.id.linearLayout3);
        searchRecordView = (RelativeLayout) findViewById(R.id.RelativeLayout2);       
        searchTypeImg = (ImageView) findViewById(R.id.searchTypeImg);       
        imgClean =(ImageView) findViewById(R.id.imgClean);
        lvTips = (ListView) findViewById(R.id.lvSearch);
        lvTips.setAdapter(tipsAdapter);
        editSearchContent = (ClearEditText) findViewById(R.id.editSearchContent);
        editSearchContent.addTextChangedListener(this);
        
        radioType = (RadioGroup) findViewById(R.id.rgSearchType);
        txtType = (TextView) findViewById(R.id.txtScarchType);
        txtSearch = (TextView) findViewById(R.id.txtSerach);
        txtSearch.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                //取消，退出
                if (txtSearch.getText().toString().trim().equals("取消")) {
                    finish();
                    return;
                }
                String searchKey = editSearchContent.getText().toString().trim();
                Intent data = new Intent(PoleSearchActivity.this,LocateActivity.class);
                // Both types replace the typed text with the first suggestion when there is one.
                // For example, typing "合" with suggestions ["合肥站", ...] searches "合肥站"; with no
                // suggestions the typed text is used as is.
                if(SEARCH_TYPE == 0){ //站名
                    if (autoList != null && autoList.size() > 0) {
                        searchKey = autoList.get(0); //搜索提示第一个
                    }
                    SystemConfig.SearchType = "站名";
                }else{ //地名
                    if (autoList != null && autoList.size() > 0) {
                        searchKey = autoList.get(0); //搜索提示第一个
                    }
                    SystemConfig.SearchType = "地名";
                }
                SystemConfig.SearchKey = searchKey;
                PoleSearchActivity.this.startActivity(data);
                // This runs after startActivity; the history button path below does not save
                // again.
                DatabaseHelper.saveSearchRecord(searchKey);
            }
        });
        radioType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkid) {
                // Any other id leaves the state unchanged; suggestions already shown are not
                // refreshed until the next text change.
                switch (checkid) {
                    case R.id.radioPlace : 
                        txtType.setText("按地名搜索");
                        SEARCH_TYPE = 1;
                        searchTypeImg.setImageResource(R.drawable.place_icon);  
                        break;
                    case R.id.radioStation : 
                        txtType.setText("按站名搜索");
                        SEARCH_TYPE = 0;
                        searchTypeImg.setImageResource(R.drawable.station_icon);
                        break;
                }                  
            }
        });
        lvTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {               
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // The row view can be cast because the ArrayAdapter constructor used here needs
                // R.layout.search_inputs to be a TextView.
                String key = ((TextView) view).getText().toString().trim();
                // setText fires onTextChanged again, which fetches suggestions for the chosen key.
                editSearchContent.setText(key); //设置到编辑框
                Intent data = new Intent(PoleSearchActivity.this,LocateActivity.class);
                SystemConfig.SearchKey = key;
                if(SEARCH_TYPE == 0){ //站名
                    SystemConfig.SearchType = "站名";
                }else{ //地名
                    SystemConfig.SearchType = "地名";
                }
                PoleSearchActivity.this.startActivity(data);
                DatabaseHelper.saveSearchRecord(key);
            }               
        });
        imgClean.setOnClickListener(new View.OnClickListener() {
           
            @Override
            public void onClick(View v) {
                // The clear runs before recordCount is checked, so the records are cleared even
                // when the toast says there was no history; recordCount reflects the last
                // initSearchRecord.
                boolean isclean = DatabaseHelper.cleanSearchRecord();
                if (recordCount == 0) {
                    ToastUtil.show(PoleSearchActivity.this, "还没有搜索历史");
                }else if (isclean==true) {
                    ToastUtil.show(PoleSearchActivity.this, "历史以清空");
                    // Rebuilds the now empty button area and resets recordCount.
                    initSearchRecord();
                }else {
                    ToastUtil.show(PoleSearchActivity.this, "历史清理失败");
                }
            }
        });
    }
    
    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the box instead of s and trims it, so input of only spaces counts as empty and
        // shows the history.
        String searchText = editSearchContent.getText().toString().trim();
        if (searchText.length() == 0) { //为空，显示搜索记录
            tipsAdapter.clear();    
            lvTips.setVisibility(View.GONE);
            searchRecordView.setVisibility(View.VISIBLE);
            txtSearch.setText("取消");
        } else { //显示列表
            getAutoAdapterList(searchText);     
            searchRecordView.setVisibility(View.GONE);
            lvTips.setVisibility(View.VISIBLE);
            txtSearch.setText("搜索");
        }
    }

    /**
     * 根据站名/地名，给出搜索提示
     */
    private void getAutoAdapterList(String searchText) {
        // Case 0 fills the list at once; case 1 only sends a request, and the list changes when
        // the callback arrives.
        switch (SEARCH_TYPE) {
            case 0: //站名
                autoList.clear();               
                List<String> stationList = SystemConfig.stationName;
                for (String name : stationList) {
                    // Prefix match only: "合肥" matches "合肥南站" but not "新合肥站".
                    if (name.startsWith(searchText)) {
                        autoList.add(name); //添加到搜索提示列表
                    }
                }
                tipsAdapter.notifyDataSetChanged();
                break;
            case 1: //地名                
                // The value read from preferences, with an empty string default, is passed as the
                // city argument of requestInputtips.
                String cityCode = (String) SharedPreferencesUtil.get("合肥", "");
                Inputtips inputTips = new Inputtips(PoleSearchActivity.this,new Inputtips.InputtipsListener(){
                    @Override
                    public void onGetInputtips(List<Tip> tipList, int rCode) {
                        // Only rCode 0 replaces the list; any other code keeps the previous
                        // suggestions visible.
                        if (rCode == 0) {
                            autoList.clear();
                            for (int i = 0; i < tipList.size(); i++) {
                                autoList.add(tipList.get(i).getName()); //添加到搜索提示列表
                            }
                            tipsAdapter.notifyDataSetChanged();
                        }
                    }
                });
                try {
                    inputTips.requestInputtips(searchText, cityCode);
                } catch (AMapException e) {
                    // On failure no callback comes, so the list keeps its earlier contents.
                    e.printStackTrace();
                }
                break;
        }
    }
    
    private void initSearchRecord() {       
        ArrayList<String> recordLists = (ArrayList<String>) DatabaseHelper.querySearchRecord();
        addRecordBtuToParentView(recordLists);
        // Set after the buttons are built, so the clear handler sees the count of the last
        // rebuild.
        recordCount = recordLists.size();
    }

    private void addRecordBtuToParentView(ArrayList<String> recordList) {
        // Removes the old rows so that repeated focus changes do not stack duplicate buttons.
        searchRecordLinearLayout.removeAllViews();  //清空搜索记录布局
        // Converts 5dp of margin and 8sp/4sp of padding into pixels for the current screen
        // density.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5, getResources().getDisplayMetrics()); //button 边距
        int leftrightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,8, getResources().getDisplayMetrics()); //button 左右空白间隙
        int topButtomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,4, getResources().getDisplayMetrics()); //button上下空白间隙
        // The first row is added even when the list is null or empty.
        LinearLayout child = new LinearLayout(PoleSearchActivity.this);
        child.setOrientation(LinearLayout.HORIZONTAL);
        searchRecordLinearLayout.addView(child);
       
        if (recordList != null) {            
            for (final String record : recordList) {
                //搜索记录布局
                int origParentWidth = searchRecordLinearLayout.getWidth(); //刚被添加到父布局的界面的性质都是空的，需要手动调整参数
                // measure(0, 0) uses UNSPECIFIED specs, so the result is the natural width of the
                // buttons already in the current row.
                child.measure(0, 0);
                int nowParentWidth = child.getMeasuredWidth();
                Button button = new Button(PoleSearchActivity.this);                                                                                               
                button.setText(record);
                button.setTextColor(getResources().getColor(R.color.gray));
                button.setBackgroundResource(R.drawable.light_gray_shape);
                // The dimension is already in pixels, so it is not scaled again.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_text_size));
                button.setPadding(leftrightPadding, topButtomPadding, leftrightPadding, topButtomPadding);//左，上，右，下的padding        
                button.getPaint().setFakeBoldText(true);//加粗      
                button.measure(0, 0);
                // Adds twice the side padding as an allowance for the margins set below.
                float btuWidth = button.getMeasuredWidth()+ leftrightPadding*2;//计算每一个button的宽度
                // For example, a parent 1000px wide, a row already 820px, and a 150px button with
                // 16px padding gives 820 + 182 = 1002 > 1000, so the button starts a new row. A
                // button wider than the parent still gets a row of its own.
                if (nowParentWidth + btuWidth > origParentWidth) {//当添加了此button后长度大于了父布局的空间时，才换的新子布局，又在新的子布局里又开始添加button
                    child = new LinearLayout(PoleSearchActivity.this);                      
                    child.setOrientation(LinearLayout.HORIZONTAL);
                    searchRecordLinearLayout.addView(child);
                }
                // The button must be added first: addView gives it default
                // LinearLayout.LayoutParams, so before that getLayoutParams would have nothing to
                // cast or change.
                child.addView(button); //在当前行的线性布局里添加button
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();//给子布局添加外边距
                layoutParams.topMargin = margin;
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                layoutParams.bottomMargin = margin;
                button.setLayoutParams(layoutParams);//添加完成之后再把这个参数跟着再给这个button          
            
                // Captures the final record, but reads SEARCH_TYPE at click time, so the radio
                // choice current at the tap decides the type, not the one used when the record was
                // saved.
                button.setOnClickListener(new View.OnClickListener() {@Override
                    public void onClick(View v) {
                        Intent data = new Intent(PoleSearchActivity.this,LocateActivity.class);
                        SystemConfig.SearchKey = record;
                        if(SEARCH_TYPE == 0){ //站名
                            SystemConfig.SearchType = "站名";
                        }else{ //地名
                            SystemConfig.SearchType = "地名";
                        }
                        PoleSearchActivity.this.startActivity(data);
                    }
                });
            }
        }               
    }    
}

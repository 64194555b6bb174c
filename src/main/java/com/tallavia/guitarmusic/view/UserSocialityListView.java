/*
 * Shows a paged list of one relation type for one user, fetched through getUserSocialityList with
 * the userId and relationType given at construction. loadSocialities asks for page 0 or for the
 * page after the last one received. Its subscriber appends to socialities, or replaces it, and the
 * adapter reads that list. Pull-to-refresh and load-more both go through it and are ignored while
 * loading is true. onShow triggers the first load only once, so the view can be built before it is
 * displayed.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.adapter.UserSocialityListAdapter;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.RelationType;
import com.tallavia.guitarmusic.bean.UserSociality;
import com.tallavia.guitarmusic.constant.AppConstants;
import com.tallavia.guitarmusic.listener.BlogDetailCallback;
import com.garvorio.base.util.LRecylerViewUtil;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class UserSocialityListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener ,BlogDetailCallback{
     public LRecyclerView recyclerView;
     public UserSocialityListAdapter adapter;
          
     public View noDataView;
     public View loadingView;
     /**
      * Last page received; its number drives the next request, and null restarts at page 0.
      */
     public Page<UserSociality> page;
     /**
      * Same list the adapter was built with, so adding to it and notifying updates the rows.
      */
     public List<UserSociality> socialities = new ArrayList<>();
     /**
      * Set when a request starts and cleared on its answer or error; the scroll callbacks skip
      * work while it is true.
      */
     public boolean loading;
     public boolean loaded=false;
     /**
      * Sent unchanged with every request to pick which kind of relation is listed.
      */
     public RelationType relationType;
     public Long userId;
     
     /**
      * The only constructor that inflates the layout; userId and relationType are stored first
      * because initView and every load read them.
      */
     public UserSocialityListView(Context context,Long userId,RelationType relationType) {
          super(context);
          this.relationType=relationType;
          this.userId=userId;
          this.initView();
     }

     public UserSocialityListView(Context context, @Nullable AttributeSet attrs) {
          super(context, attrs);
     }

     public UserSocialityListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
          super(context, attrs, defStyleAttr);
     }
     
     public final void initView() {
          LayoutInflater.from(getContext()).inflate(R.layout.usersociality_listview, this);
       
          recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
          // The adapter also receives userId alongside the list it displays.
          adapter = new UserSocialityListAdapter(getContext(), socialities,userId);
          LRecylerViewUtil.initRecylerView(this.getContext(),recyclerView, adapter, this, this);
          noDataView=findViewById(R.id.noDataLayout);
          loadingView=findViewById(R.id.loadingLayout);
     }

     /**
      * 说明:加载数据
      *
      * @param refresh
      */
     public void loadSocialities(boolean refresh) {
          // Set before the request, so onShow fires at most once, even when the first request
          // fails.
          loaded=true;
          loading = true;
          final Page<UserSociality> lastPage = page;
          if(refresh){
               page = null;
          }

          // E.g. with page 4 as the last answer, page 5 is requested; after refresh cleared page,
          // page 0.
          int number = page != null ? page.getNumber() + 1 : 0;
          ApiManager.getInstance(this.getContext()).getUserSocialityList(number, AppConstants.PAGE_SIZE, userId, relationType,new Subscriber<Page<UserSociality>>() {

               @Override
               public void onCompleted() {
                    loadingView.setVisibility(GONE);
               }

               @Override
               public void onError(Throwable e) {
                    loading = false;
                    // The old rows are still shown, so paging goes on from their last page.
                    if (refresh) {
                         page = lastPage;
                    }
                    e.printStackTrace();
                    recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                    loadingView.setVisibility(GONE);
                    ApiHandleUtil.httpException(e,getContext(), true);
               }

               @Override
               public void onNext(Page<UserSociality> response) {
                    recyclerView.refreshComplete(AppConstants.PAGE_SIZE);
                    // Based on the total count, so the empty view shows only when there are no
                    // relations at all.
                    if (response.getTotalElements() == 0) {
                         noDataView.setVisibility(VISIBLE);
                    } else {
                         noDataView.setVisibility(GONE);
                    }
                    page = response;
                    // A refresh drops the old rows only now, so they remain visible until the new
                    // first page is in.
                    if (refresh) {
                         socialities.clear();
                    }
                    socialities.addAll(response.getContent());
                    recyclerView.getAdapter().notifyDataSetChanged();
                    loading = false;
                    
               }
          });

     }

     @Override
     public void onRefresh() {
          // Ignored while a request is running, so refreshes never overlap.
          if(loading){
               return;
          }
          this.loadSocialities(true);

     }

     @Override
     public void onLoadMore() {
          if(loading){
               return;
          }
          // With no page yet, page 0 is requested. After the last
          // page, only setNoMore is called.
          if (page != null && page.isLastPage()) {
               this.recyclerView.setNoMore(true);
          } else {
               this.loadSocialities(false);
          }
     }


     @Override
     public void onShow(){
          // loaded becomes true as soon as loadSocialities starts, so repeated onShow calls do not
          // reload.
          if(!loaded) {
               this.loadSocialities(false);
          }
     }
}

/*
 * Shows the class news feed as the view of ClassNewsPresenter. Dagger supplies the adapter,
 * presenter and refresh manager. initData sends the adapter's like, comment, reply and delete taps
 * to the presenter, listens for new posts on RxBus and asks for the first page. The presenter
 * answers through the refresh and load-more callbacks, which replace or append posts. The like,
 * comment, reply and delete callbacks instead edit the tapped ClassNewsInfo in place, including
 * its points and comments lists, and redraw only that row.
 */
package com.example.feng.mybabyonline.ui.classes;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import butterknife.BindView;

import cn.nekocode.rxlifecycle.compact.RxLifecycleCompact;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseFragment;
import com.example.feng.mybabyonline.bean.ClassNewsInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.component.DaggerClassNewsComponent;
import com.example.feng.mybabyonline.mvp.contract.ClassNewsContract;
import com.example.feng.mybabyonline.mvp.module.ClassNewsModule;
import com.example.feng.mybabyonline.mvp.presenter.ClassNewsPresenter;
import com.example.feng.mybabyonline.support.adapter.ClassNewsAdapter;
import com.example.feng.mybabyonline.support.other.OnDialogSelectListener;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.ShowDialogUtil;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * The class news feed of the default baby's class: pages of posts with likes and comments. The
 * user likes, comments, answers a comment or deletes an own post here; a post sent from
 * SendClassNewsActivity (RxBus code 31) reloads the first page.
 */
public class ClassNewsFragment extends BaseFragment implements ClassNewsContract.View {
    /**
     * Posted by SendClassNewsActivity once a post is on the server.
     */
    public static final int CODE_NEWS_SENT = 31;

    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;
    /**
     * The three injected fields stay null until setupInjector runs the component's inject.
     */
    @Inject
    ClassNewsAdapter adapter;
    @Inject
    ClassNewsPresenter presenter;
    @Inject
    FRefreshManager fRefreshManager;

    @Override
    protected int initView() {
        return R.layout.fragment_class_news;
    }

    @Override
    protected void setupInjector() {
        // The module receives frefreshLayout, so views must be bound before this runs.
        DaggerClassNewsComponent.builder().classNewsModule(new ClassNewsModule(this, frefreshLayout)).build().inject(this);
    }

    @Override
    protected boolean initIsWithViewPager() {
        return false;
    }

    @Override
    protected void initData() {
        try {
            // This is set before presenter.initData, so posts from the first load already respond
            // to taps.
            adapter.setOnItemClick(new ClassNewsAdapter.OnItemClick() {
                @Override
                public void onPointClick(ClassNewsInfo data, int position) {
                    // The row position goes along with the post so pointSuccess can redraw just
                    // that row.
                    presenter.pointClick(data, position);
                }

                @Override
                public void onCommentClick(final ClassNewsInfo data, final int position) {
                    // The presenter receives only text that passed the empty check in
                    // showInputDialog, and commentSuccess appends the result later.
                    showInputDialog("评论", new OnInputListener() {
                        @Override
                        public void onInput(String text) {
                            presenter.commentClick(text, data, position);
                        }
                    });
                }

                @Override
                public void onReplyClick(final ClassNewsInfo data, final ClassNewsInfo.CommentInfo commentInfo, final int parentPosition, final int curPosition) {
                    // The dialog title names the answered comment's author. curPosition is that
                    // comment's index in the post's comment list, which replySuccess uses to place
                    // the reply. parentPosition is the post's row.
                    showInputDialog("回复 " + MyCommonUtil.getTextString(commentInfo.getUserName()), new OnInputListener() {
                        @Override
                        public void onInput(String text) {
                            presenter.replyClick(text, data, commentInfo, parentPosition, curPosition);
                        }
                    });
                }

                @Override
                public void onDeleteClick(final ClassNewsInfo data, final int position) {
                    // Nothing reaches the presenter unless the user confirms this dialog.
                    new ShowDialogUtil(getActivity()).showDialog("您确定要删除？", null, new OnDialogSelectListener.OnSubmitListener() {
                        @Override
                        public void onSubmitListener() {
                            presenter.deleteClick(data, position);
                        }
                    });
                }
            });
            // Only events with code CODE_NEWS_SENT and a String payload arrive here. The lifecycle
            // binding ends the subscription together with the fragment.
            RxBus.getDefault().toObservableWithCode(CODE_NEWS_SENT, String.class)
                    .compose(RxLifecycleCompact.bind(this).<String>withObservable())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@NonNull String s) throws Exception {
                            // The String payload is ignored, and any event simply reloads the
                            // feed.
                            presenter.getData(true);
                        }
                    });
            // This is the first load, run after the listeners above are in place.
            presenter.initData();
        } catch (Exception e) {
            LogUtil.e("ClassNewsFragment.java", "initData-->>[]" + e);
        }
    }

    /**
     * This callback lets one input dialog serve both a new comment and a reply.
     */
    interface OnInputListener {
        void onInput(String text);
    }

    /**
     * Asks for a comment; an empty one is refused with a toast and sends nothing.
     */
    private void showInputDialog(String title, final OnInputListener listener) {
        // A fresh EditText is made for each dialog, so text never carries over from an earlier
        // comment.
        final EditText editText = new EditText(getActivity());
        editText.setHint("说点什么吧");
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An AlertDialog button closes the dialog after its listener returns, so
                        // refused empty input also closes it, and the user must tap again.
                        if (MyCommonUtil.isEmpty(editText)) {
                            showShortToast("评论内容不能为空");
                            return;
                        }
                        listener.onInput(MyCommonUtil.getTextString(editText));
                    }
                })
                .show();
    }

    @Override
    public void refreshSuccess(List<ClassNewsInfo> classNewsInfos) {
        try {
            // The refresh animation stops first, so it ends even if replacing the rows throws.
            fRefreshManager.refreshComplete();
            // The empty view appears only when the new page is null or empty. Otherwise the
            // replaced rows are shown.
            adapter.setNewData(classNewsInfos);
            if (MyCommonUtil.isEmpty(classNewsInfos)) {
                frefreshLayout.showEmptyView();
            }
        } catch (Exception e) {
            LogUtil.e("ClassNewsFragment.java", "refreshSuccess-->>[classNewsInfos]" + e);
        }
    }

    @Override
    public void loadMoreSuccess(List<ClassNewsInfo> classNewsInfos) {
        try {
            // The page is appended after the posts already shown, and showLoadMoreNone runs after
            // every successful page.
            adapter.addData(classNewsInfos);
            adapter.showLoadMoreNone();
        } catch (Exception e) {
            LogUtil.e("ClassNewsFragment.java", "loadMoreSuccess-->>[classNewsInfos]" + e);
        }
    }

    @Override
    public void refreshFaild(String error) {
        try {
            showSnackBar(error);
            fRefreshManager.refreshComplete();
            // Posts already on screen stay visible after a failed refresh. The empty view appears
            // only when there were none.
            if (adapter.getData().isEmpty()) {
                frefreshLayout.showEmptyView();
            }
        } catch (Exception e) {
            LogUtil.e("ClassNewsFragment.java", "refreshFaild-->>[error]" + e);
        }
    }

    @Override
    public void loadMoreFaild(String error) {
        try {
            // Load-more failures use a short toast and the adapter's failure footer state instead
            // of a snack bar.
            showShortToast(error);
            adapter.showLoadMoreFaild();
        } catch (Exception e) {
            LogUtil.e("ClassNewsFragment.java", "loadMoreFaild-->>[error]" + e);
        }
    }

    /**
     * The server turns the user's like on or off; the post follows without a reload.
     */
    @Override
    public void pointSuccess(User user, ClassNewsInfo data, int position) {
        // With no user there is nothing to record, so the post and its row are left untouched.
        if (user == null) {
            return;
        }
        // A post without a likes list gets an empty one attached, so the add below always has a
        // list to work on.
        List<ClassNewsInfo.PointInfo> points = data.getPoints();
        if (points == null) {
            points = new ArrayList<>();
            data.setPoints(points);
        }
        // isPoint tells whether the current user already likes this post, and the branch flips it.
        if (data.isPoint()) {
            // The iterator's remove deletes entries during the loop without a
            // ConcurrentModificationException. Every matching entry goes, not just the first.
            for (Iterator<ClassNewsInfo.PointInfo> iterator = points.iterator(); iterator.hasNext(); ) {
                ClassNewsInfo.PointInfo pointInfo = iterator.next();
                // The numeric userId is turned into text for comparison, so user id "12" matches a
                // point whose userId is 12. Points whose type is not 1 are kept.
                if (user.getId().equalsIgnoreCase("" + pointInfo.getUserId()) && pointInfo.getType() == 1) {
                    iterator.remove();
                }
            }
            data.setPoint(false);
        } else {
            // The new point gets type 1, the same type the removal loop looks for, so a second tap
            // removes it again.
            ClassNewsInfo.PointInfo pointInfo = new ClassNewsInfo.PointInfo();
            pointInfo.setUserId(user.getId());
            pointInfo.setUserName(user.getUserName());
            pointInfo.setType(1);
            points.add(pointInfo);
            data.setPoint(true);
        }
        // Only this post's row is redrawn, and the feed is not reloaded.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void deleteSuccess(User user, ClassNewsInfo data, int position) {
        stopProgress();
        // The position must still point to this post when the answer arrives, because the row is
        // removed by index.
        adapter.remove(position);
        showShortToast("删除成功");
    }

    @Override
    public void commentSuccess(String userName, String text, ClassNewsInfo data, int position) {
        // The comment is built locally, with the device clock as its time and no server id.
        ClassNewsInfo.CommentInfo commentInfo = new ClassNewsInfo.CommentInfo();
        commentInfo.setUserName(userName);
        commentInfo.setInfo(text);
        commentInfo.setCreateTime(System.currentTimeMillis());
        // A new comment goes to the end of the post's comment list.
        commentList(data).add(commentInfo);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void replySuccess(String userName, String text, ClassNewsInfo data, ClassNewsInfo.CommentInfo commentInfo, int parentPosition, int curPosition) {
        ClassNewsInfo.CommentInfo reply = new ClassNewsInfo.CommentInfo();
        reply.setUserName(userName);
        reply.setInfo(text);
        // The reply records the answered comment's id and author name so it can be shown as an
        // answer to it.
        reply.setParentId(commentInfo.getId());
        reply.setParentUserName(commentInfo.getUserName());
        reply.setCreateTime(System.currentTimeMillis());
        // The insert index is clamped to the list size. With 5 comments and curPosition 2 the
        // reply goes to index 3. With curPosition 4 it goes to min(5, 5) = 5, the end of the list.
        List<ClassNewsInfo.CommentInfo> comments = commentList(data);
        // The reply goes right under the comment it answers.
        comments.add(Math.min(curPosition + 1, comments.size()), reply);
        // The whole post row is redrawn, because the reply lives inside the post's item.
        adapter.notifyItemChanged(parentPosition);
    }

    /**
     * This returns the post's own comment list. A new list is attached first when the post has
     * none, so additions are kept on the post.
     */
    private static List<ClassNewsInfo.CommentInfo> commentList(ClassNewsInfo data) {
        if (data.getComments() == null) {
            data.setComments(new ArrayList<ClassNewsInfo.CommentInfo>());
        }
        return data.getComments();
    }
}

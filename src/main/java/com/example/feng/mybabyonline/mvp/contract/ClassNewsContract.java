/*
 * Pairs the class news feed with its presenter. Paging runs through refresh or load-more, each
 * with success and failure callbacks. Like, delete, comment and reply clicks go to the presenter,
 * and each success returns the item and its row position so the view can patch that row.
 */
package com.example.feng.mybabyonline.mvp.contract;

import com.example.feng.mybabyonline.app.BaseView;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ClassNewsInfo;
import com.example.feng.mybabyonline.bean.User;

import java.util.List;

/**
 * The class news feed: list, like, delete, comment, reply.
 */
public interface ClassNewsContract {

    interface View extends BaseView {
        void refreshSuccess(List<ClassNewsInfo> classNewsInfos);

        void loadMoreSuccess(List<ClassNewsInfo> classNewsInfos);

        void refreshFaild(String error);

        void loadMoreFaild(String error);

        void pointSuccess(User user, ClassNewsInfo data, int position);

        void deleteSuccess(User user, ClassNewsInfo data, int position);

        void commentSuccess(String userName, String text, ClassNewsInfo data, int position);

        void replySuccess(String userName, String text, ClassNewsInfo data, ClassNewsInfo.CommentInfo commentInfo, int parentPosition, int curPosition);
    }

    interface Presenter {
        void initData();

        void getData(boolean isRefresh);

        void getClassId(BabyInfo babyInfo);

        void pointClick(ClassNewsInfo data, int position);

        void deleteClick(ClassNewsInfo data, int position);

        void commentClick(String text, ClassNewsInfo data, int position);

        /**
         * A reply names both the news item's row and the comment's row inside it, and the view
         * gets both positions back in replySuccess.
         */
        void replyClick(String text, ClassNewsInfo data, ClassNewsInfo.CommentInfo commentInfo, int parentPosition, int curPosition);
    }
}

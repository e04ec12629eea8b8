/*
 * Drives a RecyclerView that lists wallet transactions, with a progress row wherever the list
 * holds null. A scroll listener set up in the constructor calls the load-more listener when the
 * last row comes into view. It then blocks further calls until resetLoading is invoked. Each bound
 * row shows a reformatted date, a Credit or Debit label, an amount with one decimal and colours
 * picked by type and status. A receipt thumbnail loads through Glide, and tapping it opens a
 * full-screen preview dialog.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m2.TransactionItem;

import com.dorritro.golden_lib.R;

import widget.PreviewImageView;

/**
 * View type 0 is a transaction row and view type 1 is the loading row; getItemViewType and
 * onCreateViewHolder must agree on these numbers.
 */
public class TransactionAdapter extends RecyclerView.Adapter {

    /**
     * The list reference is kept as given, so changes made to it appear after a notify call. A
     * null entry is drawn as the loading row.
     */
    private final List<TransactionItem> transactions;
    private final Context context;
    private OnLoadMoreListener loadMoreListener;
    /**
     * True from the moment onLoadMore is triggered until resetLoading runs; while true, scrolling
     * to the bottom triggers nothing.
     */
    private boolean loading;
    /**
     * Both are refreshed on every scroll event and are only read inside the scroll listener.
     */
    private int totalItemCount,lastVisiblePosition;

    public TransactionAdapter(Context context,RecyclerView rv,List<TransactionItem> transactions) {
        this.context = context;
        this.transactions = transactions;

        Activity activity = (Activity)context;

        // Initializing scroll listener
        final LinearLayoutManager layoutManager = (LinearLayoutManager)rv.getLayoutManager();
        // The RecyclerView must already have a LinearLayoutManager when this constructor runs,
        // because the cast above depends on it.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // With 20 rows and the last visible index at 19, 20 <= 20 holds, so the load
                // fires. The count includes any null loading row already in the list.
                totalItemCount = layoutManager.getItemCount();
                lastVisiblePosition  = layoutManager.findLastVisibleItemPosition();

                // Checking if dataset is not loading
                if (!loading && totalItemCount <= (lastVisiblePosition+1) ) {
                    // Notifying the listener to load more data
                    if (loadMoreListener != null) {
                        // The flag below is set even when no listener is attached, so later
                        // scrolls stay silent until resetLoading.
                        loadMoreListener.onLoadMore();
                    }
                    //Updating loading status
                    loading = true;
                }
            }
        });
    }

    // Creating custom listener
    public interface OnLoadMoreListener {
        /**
         * Called from onScrolled, at most once per resetLoading cycle.
         */
        void onLoadMore();
    }

    // ViewHolder for loading items
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progress_bar);
        }
    }

    // ViewHolder for the main data items
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView id,title,date,subtitle,status,amount,remark,type;
        ImageView image;


        ItemViewHolder(View view){
            super(view);
            id = (TextView)view.findViewById(R.id.transaction_id);
            title = (TextView)view.findViewById(R.id.transaction_title);
            subtitle = (TextView)view.findViewById(R.id.transaction_subtitle);
            amount = (TextView)view.findViewById(R.id.transaction_amount);
            remark = (TextView)view.findViewById(R.id.transaction_remark);
            status = (TextView)view.findViewById(R.id.transaction_status);
            date = (TextView)view.findViewById(R.id.transaction_date);
            CardView cardView = (CardView)view.findViewById(R.id.transaction_card);
           type = view.findViewById(R.id.transaction_type);
            image = (ImageView)view.findViewById(R.id.transaction_image);

        }

    }

    /**
     * Each run of letters gets an upper-case first letter and a lower-case rest, while other
     * characters pass through unchanged: "PENDING_approval" becomes "Pending_Approval".
     */
    private String capitalizeWords(String str){
        StringBuffer res = new StringBuffer();

        Pattern pattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find())
            matcher.appendReplacement(res, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        return matcher.appendTail(res).toString();
    }

    /**
     * Parses the timestamp with the first pattern and prints it with the second, both in the
     * default locale. If parsing fails, the ParseException is swallowed and an empty string is
     * returned, so the row shows a blank date.
     */
    private static String reformatDate(String currentDateFormat, String stringDateAfterFormat, String timestamp) {

        SimpleDateFormat parser = new SimpleDateFormat(currentDateFormat, Locale.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat(stringDateAfterFormat, Locale.getDefault());
        String formatedDate = "";

        try {
            formatedDate = sdf.format(parser.parse(timestamp));
        } catch (ParseException e) {

        }
        return formatedDate;
    }

    // A null entry marks the loading row
    @Override
    public int getItemViewType(int position) {
        // Returns 1 for a null entry and 0 otherwise.
        return transactions.get(position) == null ? 1:0;
    }

    /**
     * Opens the receipt in a dialog that fills the screen. The window attributes are copied,
     * widened to MATCH_PARENT and written back after setContentView.
     */
    private void showImageDialog(String imageUrl) {

        View view = View.inflate(context, R.layout.dialog_image_preview ,null);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        PreviewImageView ivPreview = (PreviewImageView)dialog.findViewById(R.id.preview_image);

        // Skips the memory cache but keeps both original and transformed images on disk.
        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                .into(ivPreview);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

    }

    /**
     * The pattern always gives exactly one decimal with a dot separator and no grouping, whatever
     * the device locale. For example, 1234.56 becomes "1234.6" and 0 becomes "0.0".
     */
    public String formatAmount(double input) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat formatter = new DecimalFormat("##0.0", symbols);
            return formatter.format(input);
        } catch (NumberFormatException ex) {
            return input+"";
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder ){
            final TransactionItem transaction = transactions.get(position);

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // The id is concatenated with an empty string because setText with a bare int would be
            // taken as a resource id.
            itemViewHolder.id.setText(transaction.getId()+"");
            itemViewHolder.title.setText(transaction.getTitle());
            itemViewHolder.subtitle.setText(transaction.getSubject());
            itemViewHolder.remark.setText(transaction.getDescription());
            // A "yyyy-MM-dd HH:mm:ss" value comes out as day, short month name and year.
            String resultDate = reformatDate("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy", transaction.getDate());
            itemViewHolder.date.setText(resultDate);

            if (transaction.getTType().equals("cr")){
                itemViewHolder.type.setText("Credit");
            }else if (transaction.getTType().equals("dr")){
                itemViewHolder.type.setText("Debit");
            }
            // The four branches cover each cr/dr and success/other pair. Each one parses the
            // amount, and a value that is not a number shows as "0.0". Each sets both colors, so a
            // recycled row keeps none of the colors of the row it showed before.
            if (transaction.getTType().equals("cr") && transaction.getStatus().equals("success")){
                double result = 0;
                try{
                    result = Double.parseDouble(transaction.getAmount());
                }catch (NumberFormatException ignored){

                }
                itemViewHolder.amount.setText(formatAmount(result)+"");
                itemViewHolder.amount.setTextColor(context.getResources().getColor(R.color.credit_success));
                itemViewHolder.status.setTextColor(context.getResources().getColor(R.color.credit_success));
            }
            // A credit that is not successful keeps neutral wallet colours for both the amount and
            // the status.
            if (transaction.getTType().equals("cr") && !transaction.getStatus().equals("success")){
                double result = 0;
                try{
                    result = Double.parseDouble(transaction.getAmount());
                }catch (NumberFormatException ignored){

                }
                itemViewHolder.amount.setText(formatAmount(result)+"");
                itemViewHolder.amount.setTextColor(context.getResources().getColor(R.color.wallet_text));
                itemViewHolder.status.setTextColor(context.getResources().getColor(R.color.wallet_hint));
            }
            if (transaction.getTType().equals("dr") && transaction.getStatus().equals("success")){
                double result = 0;
                try{
                    result = Double.parseDouble(transaction.getAmount());
                }catch (NumberFormatException ignored){

                }
                itemViewHolder.amount.setText(formatAmount(result)+"");
                itemViewHolder.amount.setTextColor(context.getResources().getColor(R.color.debit_success));
                itemViewHolder.status.setTextColor(context.getResources().getColor(R.color.debit_success));
            }
            // A debit that is not successful gets a neutral amount colour, and its status text
            // uses the debit_unsuccessful colour.
            if (transaction.getTType().equals("dr") && !transaction.getStatus().equals("success")){
                double result = 0;
                try{
                    result = Double.parseDouble(transaction.getAmount());
                }catch (NumberFormatException ignored){

                }
                itemViewHolder.amount.setText(formatAmount(result)+"");
                itemViewHolder.amount.setTextColor(context.getResources().getColor(R.color.wallet_text));
                itemViewHolder.status.setTextColor(context.getResources().getColor(R.color.debit_unsuccessful));
            }

            itemViewHolder.status.setVisibility(View.VISIBLE);
            // A status of "success" is shown as "Success".
            itemViewHolder.status.setText(capitalizeWords(transaction.getStatus()));

            // A receipt counts as absent when it is null, empty, or the literal text "null" in any
            // case. In that case the image is hidden, so a recycled row never shows the previous
            // row's receipt.
            if(transaction.getReqReceipt() != null && !transaction.getReqReceipt().equalsIgnoreCase("null") && !transaction.getReqReceipt().equalsIgnoreCase("")) {
                itemViewHolder.image.setVisibility(View.VISIBLE);
                // The receipt value is appended as the file name under a fixed upload path.
                String imageUrl = "https://app.example/back_end/upload/wallet/"+ transaction.getReqReceipt();
                BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
                requestOptions.priority(Priority.HIGH);
                // thumbnail(0.1f) first shows a version at a tenth of the size while the full
                // image loads, and the HIGH priority moves this request ahead of lower-priority
                // loads.
                Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                        .apply(requestOptions).thumbnail(0.1f).into(itemViewHolder.image);
            }else{
                itemViewHolder.image.setVisibility(View.GONE);
            }

            // The listener is attached on every bind but fires only when the image is visible,
            // since a GONE view receives no taps. It captures this bind's transaction, so a
            // recycled row opens its own receipt.
            itemViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String imageUrl = "https://app.example/back_end/upload/wallet/"+ transaction.getReqReceipt();
                    showImageDialog(imageUrl);
                }
            });

        }
        else if (holder instanceof LoadingViewHolder){
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The loading row has no data to bind, so binding only sets the spinner to
            // indeterminate.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type other than 0 or 1 returns null.
        if (viewType == 0){
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_transaction,viewGroup,false);
            return new ItemViewHolder(view);
        }
        else if (viewType == 1){
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_loading,viewGroup,false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return transactions == null?0:transactions.size();
    }

    /**
     * Must be called once the requested page is in place; otherwise no later scroll to the bottom
     * triggers onLoadMore again.
     */
    public void resetLoading(){
        loading = false;
    }

    /**
     * The listener is read at trigger time, so it can be set after construction; a later call
     * replaces the earlier listener.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }
}

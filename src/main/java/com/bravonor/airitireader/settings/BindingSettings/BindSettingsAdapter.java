package com.bravonor.airitireader.settings.BindingSettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.utils.SPreferences;

import java.util.ArrayList;

/**
 * Shows one row per R2_2Item, with the institution name and two text buttons. getIsIPCheck decides
 * whether re-verify is visible. The logout button depends on getIsAllowUnbinding and the
 * "hasMemberAccount" preference. Each ViewHolder forwards clicks to the shared ClickListener with
 * the adapter position and a string naming the button.
 */
public class BindSettingsAdapter extends RecyclerView.Adapter<BindSettingsAdapter.ViewHolder>{
    private ArrayList<R2_2Item> mData;
    SPreferences sp;
    //內部介面-監聽器介面(觸發位置,按鈕類別)
    private BindSettingsAdapter.ClickListener listener;

    public interface ClickListener{
        /**
         * buttonType is either "tv_logout_bind" or "tv_re_verify", the two strings
         * ViewHolder.onClick sends.
         */
        void onPositionClicked(int position,String buttonType);
    }

    private Context mContext;
    public BindSettingsAdapter(Context context, ArrayList<R2_2Item> items,
                               BindSettingsAdapter.ClickListener itemClickListener){
        mContext = context;
        mData = items;
        this.listener = itemClickListener;
    }

    @Override
    public BindSettingsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // sp is created here because onBindViewHolder reads it, and a holder is always created
        // before it is bound.
        sp = new SPreferences(viewGroup.getContext());
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_r2_2_itemcell,viewGroup,false);
        return new BindSettingsAdapter.ViewHolder(view,listener);
    }

    @Override
    public void onBindViewHolder(BindSettingsAdapter.ViewHolder holder, int position) {
        R2_2Item item = mData.get(position);
        holder.tv_cust_name.setText(item.getCustomerName());//機構名稱
        holder.tv_re_verify.setText("重新認證");
        holder.tv_logout_bind.setText("登出");
        //判別該機構按鈕的開關
        if(item.getIsIPCheck()){    //重新認證按鈕
            holder.tv_re_verify.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the button's space, so the row layout does not shift.
            holder.tv_re_verify.setVisibility(View.INVISIBLE);
        }
        // Only the exact value "N" hides the button; null or any other value shows it.
        if("N".equals(item.getIsAllowUnbinding())){
            holder.tv_logout_bind.setVisibility(View.INVISIBLE);
        }else{
            holder.tv_logout_bind.setVisibility(View.VISIBLE);
        }
        //沒綁會員帳號，登出按鈕隱藏
        if(sp.getValueBoolean("hasMemberAccount")){
            holder.tv_logout_bind.setVisibility("N".equals(item.getIsAllowUnbinding()) ? View.INVISIBLE : View.VISIBLE);
        }else{
            holder.tv_logout_bind.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        BindSettingsAdapter.ClickListener mClickListener;

        public TextView tv_cust_name;
        public TextView tv_re_verify;
        public TextView tv_logout_bind;
        public ViewHolder(View itemView,ClickListener cl) {
            super(itemView);
            tv_cust_name = itemView.findViewById(R.id.tv_cust_name);
            tv_re_verify = itemView.findViewById(R.id.tv_re_verify);
            tv_logout_bind = itemView.findViewById(R.id.tv_logout_bind);

            mClickListener = cl;
            tv_re_verify.setOnClickListener(this);
            tv_logout_bind.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            //依據按下的按鈕傳不同的字串給onPositionClicked
            if(view.getId() == tv_logout_bind.getId()){         //登出
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is
                // pending, and the listener receives that value as is.
                mClickListener.onPositionClicked(getAdapterPosition(),"tv_logout_bind");
            }else if(view.getId() == tv_re_verify.getId()){     //重新認證
                mClickListener.onPositionClicked(getAdapterPosition(),"tv_re_verify");
            }
        }

    }
}

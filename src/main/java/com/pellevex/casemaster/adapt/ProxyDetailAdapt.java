/*
 * Lists the appliers of one Proxy, each with a button that sends a GET to the contractProxy
 * endpoint carrying userId, proxyId, applierId and a state value. While the proxy's state is 0, a
 * tap sends state 1 at once. Otherwise the tap opens a shared confirmation dialog, and only its
 * commit button sends the request with state 0. All requests use one listener: it shows the
 * activity's progress HUD on start and refreshes the activity on errCode 0. It shows errMsg as a
 * toast when errCode is above 550, and hides the HUD and any open dialog on finish.
 */
package com.pellevex.casemaster.adapt;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.ProxyDetailActivity;
import com.pellevex.casemaster.model.Applier;
import com.pellevex.casemaster.model.Proxy;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyDetailAdapt extends RecyclerView.Adapter<ProxyDetailAdapt.ViewHolder> {
    private Proxy proxy;
    private Context context;
    /**
     * Tags every request queued here so onSucceed handles only responses carrying this tag.
     */
    private static final int CONTRACT_PROXY_WHAT = 1;
    /**
     * One dialog serves all rows. Its button listeners are rebound on every tap, so commit always
     * sends the request from the most recent tap.
     */
    private Dialog dialog_delete;
    private TextView dialog_delete_commit;
    private TextView dialog_delete_cancle;

    /**
     * The context must be a ProxyDetailActivity, because the response listener casts it to reach
     * progressHUD and refresh().
     */
    public ProxyDetailAdapt(ProxyDetailActivity context, Proxy proxy) {
        super();
        this.context = context;
        this.proxy = proxy;


        // Built once here, before any row is bound, and reused for the adapter's lifetime.
        dialog_delete = new Dialog(this.context);
        dialog_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_delete.setContentView(R.layout.dialog_selete_apply);
        dialog_delete_commit = dialog_delete.findViewById(R.id.dialog_delete_commit);
        dialog_delete_cancle = dialog_delete.findViewById(R.id.dialog_delete_cancle);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_proxy_detail_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // In state 1, only the applier whose id equals the proxy's applierId gets a clickable red
        // cancel button; every other row's button is made unclickable. In any other state, every
        // row gets a clickable accept button.
        if (proxy.getState() == 1) {
            if (proxy.getApplierId() == proxy.getAppliers().get(position).getApplierId()) {
                holder.agreeordelete.setText("수락 취소하기");
                holder.agreeordelete.setClickable(true);
                holder.agreeordelete.setBackgroundResource(R.drawable.addcase_commit_layout_red);
            } else {
                holder.agreeordelete.setText("수락");
                holder.agreeordelete.setBackgroundResource(R.drawable.addcase_commit_layout_off);
                holder.agreeordelete.setClickable(false);
            }

        } else {
            holder.agreeordelete.setClickable(true);
            holder.agreeordelete.setBackgroundResource(R.drawable.addcase_commit_layout);
            holder.agreeordelete.setText("수락");

        }
        // A null memo is shown as an empty string.
        holder.memo.setText(proxy.getAppliers().get(position).getMemo()==null?"":proxy.getAppliers().get(position).getMemo());
        String name  = proxy.getAppliers().get(position).getName()==null?"":proxy.getAppliers().get(position).getName();
        // The slash is added only to a non-empty name, so "abc" shows as "abc/" and a null name
        // shows nothing.
        if (!"".equals(name)) name=name+"/";
        holder.name.setText(name);
        // Example: "2020-03-05 10:20:00.0" becomes "2020-03-05. 10:20:00.0", then "2020. 03. 05.
        // 10:20:00.0", then "2020. 03. 05. 10:20:00. ".
        holder.date
                .setText(
                        proxy.getAppliers().get(position).getApplyDate()
                                .replace(" ", ". ").replace("-", ". ").replace(".0", ". "));
        holder.mail.setText(proxy.getAppliers().get(position).getEmail()==null?"":proxy.getAppliers().get(position).getEmail());
    }

    @Override
    public int getItemCount() {
        // A null applier list counts as zero rows.
        return proxy.getAppliers() == null ? 0 : proxy.getAppliers().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView name;
        TextView date;
        TextView mail;
        TextView memo;
        TextView agreeordelete;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            name = view.findViewById(R.id.name);
            date = view.findViewById(R.id.date);
            mail = view.findViewById(R.id.mail);
            memo = view.findViewById(R.id.memo);
            agreeordelete = view.findViewById(R.id.agreeordelete);
            // Registered once per holder. The applier is looked up through getAdapterPosition at
            // click time, so recycled holders act on their current row.
            agreeordelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new request is built on every tap, and only the state parameter differs
                    // between the two branches.
                    final Request<String> stringRequest = NoHttp.createStringRequest("http://api.lawapp.example/contractProxy", RequestMethod.GET);
                    stringRequest.add("userId", ActivityUtil.getInstance().userId);
                    stringRequest.add("proxyId", proxy.getProxyId());
                    stringRequest.add("applierId", proxy.getAppliers().get(getAdapterPosition()).getApplierId());

                    // The proxy's state is read at click time, not at bind time, so this follows
                    // the latest Proxy object held by the adapter.
                    if (proxy.getState() == 0) {
                        stringRequest.add("state", 1);
                        ActivityUtil.getInstance().requestQueue.add(CONTRACT_PROXY_WHAT, stringRequest, onResponseListener);
                    } else {
                        // Cancelling an accepted applier needs confirmation first
                        dialog_delete_commit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Queues the request captured by this tap. By the time the user
                                // can press commit, it already carries state 0 from below. The
                                // dialog stays open until onFinish closes it.
                                ActivityUtil.getInstance().requestQueue.add(CONTRACT_PROXY_WHAT, stringRequest, onResponseListener);
                            }
                        });

                        dialog_delete_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_delete.dismiss();
                            }
                        });
                        // show() does not block, so the state parameter below is added before the
                        // user can reach the commit button.
                        dialog_delete.show();

                        stringRequest.add("state", 0);
                    }
                }
            });
        }
    }

    /**
     * Shared by every row's request; it tells them apart only by the what tag.
     */
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            ((ProxyDetailActivity) context).progressHUD.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Responses with any other tag are ignored.
            if (what == CONTRACT_PROXY_WHAT) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.get());
                    int errCode = jsonObject.getInt("errCode");

                    // An errCode of 0 reloads the activity. Codes from 1 to 550 and negative codes
                    // produce no visible reaction.
                    if (errCode == 0) {
                        ((ProxyDetailActivity) context).refresh();
                    } else if (errCode > 550) {
                        String errMsg = jsonObject.getString("errMsg");
                        ToastUtils.show(context, errMsg, Toast.LENGTH_SHORT);
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON, or lacks errCode, is only logged. onFinish
                    // still hides the progress HUD.
                    e.printStackTrace();
                }
            }
        }

        // A failed request shows nothing. Cleanup is left to onFinish.
        @Override
        public void onFailed(int what, Response<String> response) {
        }

        @Override
        public void onFinish(int what) {
            ((ProxyDetailActivity) context).progressHUD.dismiss();
            // Closes the confirmation dialog once a committed request ends, whether it succeeded
            // or failed.
            if (dialog_delete.isShowing()){
                dialog_delete.dismiss();
            }
        }
    };
}

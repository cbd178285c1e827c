/*
 * Binds a RecyclerView list that mixes VPN server rows and ad slots, using the
 * BaseMultiItemQuickAdapter multi-type model. The constructor maps item type 0 to the server
 * layout and type 1 to the ad layout, and convert branches on the holder's type to fill each one.
 * Server rows show a flag loaded from assets, a colour-coded ping, and a highlight when the row's
 * proxy address matches the server saved in SaveDataUtil. Taps on a row go to the LayoutClic
 * listener, which the owner sets through setLayoutClic.
 */
package com.network.assis.plank.vpn;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.network.assis.plank.R;
import com.network.assis.plank.network.MulltitulRecycleviewBean;
import com.network.assis.plank.network.VpnListBean;
import com.network.assis.plank.util.SaveDataUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ServerListAdapter extends BaseMultiItemQuickAdapter<MulltitulRecycleviewBean, BaseViewHolder> {

    /**
     * Receives taps on server rows; while it is null, taps do nothing.
     */
    private LayoutClic layoutClic;

    public void setLayoutClic(LayoutClic layoutClic) {
        this.layoutClic = layoutClic;
    }

    public interface LayoutClic{
        void onLayoutClic(VpnListBean.ListServersDTO listServersDTO);
    }

    public ServerListAdapter(List<MulltitulRecycleviewBean> mulltitulRecycleviewBeans) {
        super(mulltitulRecycleviewBeans);
        //得到不同类型的布局，然后根据对应的条件进行设置，第一个参数为串进来的条件，第二个为布局
        addItemType(0, R.layout.item_vpn_layout);
        // convert handles only these two types, so each bean's item type must be 0 or 1.
        addItemType(1, R.layout.item_ad_vpn_layout);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MulltitulRecycleviewBean bean) {

        int i = baseViewHolder.getItemViewType();
        switch (i) {
            case 0:
                VpnListBean.ListServersDTO listServersDTO = bean.getListServersDTO();
                ImageView imageView = baseViewHolder.getView(R.id.vpn_icon);
                // The asset name is the country code plus .png; for example, a couShort of DE
                // loads DE.png. If that asset cannot be opened, the bitmap is null and the icon
                // shows nothing.
                imageView.setImageBitmap(getImageFromAssetsFile(listServersDTO.couShort + ".png"));
                long ping = listServersDTO.pingMs;
                TextView textView = baseViewHolder.getView(R.id.vpn_ping);
                baseViewHolder.setText(R.id.vpn_title, listServersDTO.alisaName).setText(R.id.vpn_ping, ping + "ms");
                // Ping bands: 1 to 100 ms is green, 101 to 300 is yellow, and everything else is
                // red. So 150 gives yellow, and both 0 and 450 give red.
                if (ping > 0 && ping <= 100) {
                    textView.setTextColor(getContext().getResources().getColor(R.color.vpn_grenn));
                } else if (ping > 100 && ping <= 300) {
                    textView.setTextColor(getContext().getResources().getColor(R.color.vpn_yellow));
                }else {
                    textView.setTextColor(getContext().getResources().getColor(R.color.vpn_red));
                }
                // The selection is matched on proxIp rather than object identity, so a newly
                // loaded list still highlights the saved server. When no server is saved, the
                // background and icon are not touched here.
                VpnListBean.ListServersDTO seletServers = SaveDataUtil.Companion.getSeletServers();
                RelativeLayout layout = baseViewHolder.getView(R.id.s_layout);
                ImageView icon = baseViewHolder.getView(R.id.right_icon);
                if (seletServers != null) {
                    if (seletServers.proxIp.equals(listServersDTO.proxIp)) {
                        layout.setBackground(getContext().getDrawable(R.drawable.shape_grad_line2));
                        icon.setBackgroundResource(R.mipmap.icon_select);
                    } else {
                        layout.setBackground(getContext().getDrawable(R.drawable.shape_buttom_bg_8));
                        icon.setBackgroundResource(R.mipmap.icon_nor);
                    }
                }
                // The listener captures this row's DTO, and a new one is set on each bind, so a
                // recycled holder reports the server it currently shows.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (layoutClic!=null){
                            layoutClic.onLayoutClic(listServersDTO);
                        }

                    }
                });
                break;
            case 1:
                LinearLayout linearLayout = baseViewHolder.getView(R.id.list_ad_layout);
                // The holder is reused, so the previous ad is cleared first. adView is taken from
                // an earlier holder that still shows it, since addView throws for a view that has
                // a parent.
                linearLayout.removeAllViews();
                // Ad items carry a ready View in the DTO's adView field, so the same view object
                // moves between holders as rows are recycled.
                View adView = bean.getListServersDTO().adView;
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                linearLayout.addView(adView);
                break;
        }
    }


    /**
     * Decodes an asset image by file name. When the asset cannot be opened, it prints the stack
     * trace and returns null.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getContext().getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;

    }
}

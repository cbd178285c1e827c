/*
 * List-row model for a multi-type RecyclerView adapter. It wraps one server entry together with
 * display data: a VPN flag, a delay string, a type label and a position. getItemType returns
 * layoutType, so whatever setLayoutType stores decides which row layout the adapter binds. Nothing
 * else ties the fields together, so callers set each one themselves.
 */
package com.network.assis.plank.network;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MulltitulRecycleviewBean implements MultiItemEntity {

    private VpnListBean.ListServersDTO listServersDTO;
    private boolean isVpn;
    private String timeDelay;
    private String mutillType;
    private int layoutType;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public VpnListBean.ListServersDTO getListServersDTO() {
        return listServersDTO;
    }

    public void setListServersDTO(VpnListBean.ListServersDTO listServersDTO) {
        this.listServersDTO = listServersDTO;
    }

    public boolean isVpn() {
        return isVpn;
    }

    public void setVpn(boolean vpn) {
        isVpn = vpn;
    }

    public String getTimeDelay() {
        return timeDelay;
    }

    public void setTimeDelay(String timeDelay) {
        this.timeDelay = timeDelay;
    }

    public String getMutillType() {
        return mutillType;
    }

    public void setMutillType(String mutillType) {
        this.mutillType = mutillType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Returns the same value as getLayoutType. Set it before the item reaches the adapter, because
     * it defaults to 0.
     */
    @Override
    public int getItemType() {
        return layoutType;
    }
}

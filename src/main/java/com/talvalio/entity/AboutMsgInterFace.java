package com.talvalio.entity;

/**
 * 消息的标识接口
 */
public interface AboutMsgInterFace {
	/**
	 * 设置消息是否已读
	 * @param invest_type 消息类型
	 * @param id 消息id
	 */
	public void setId(int id,int invest_type);
}

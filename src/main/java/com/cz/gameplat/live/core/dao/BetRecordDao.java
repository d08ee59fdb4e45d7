package com.cz.gameplat.live.core.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.live.core.bean.GameBetRecord;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;

/**
 * The bet records of one live game, as the back office lists and totals them.
 */
public interface BetRecordDao {

    /**
     * 分页查询下注记录
     */
    PageData<GameBetRecord> queryPageBetRecord(QueryBetRecordParam param, PageBean pageBean);

    /**
     * 下注记录合计：投注额、有效投注额、派彩
     */
    GameBetRecord queryBetRecordTotal(QueryBetRecordParam param);
}

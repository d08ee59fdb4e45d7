/*
 * Serves esports order pages and status changes from the order DAO, filling in derived fields on
 * each returned order before it leaves the service. Both listing queries run setLetPoint on every
 * order, so let-point orders that lack bet data or a strong side take them from the competition
 * record. The history query also attaches the match result and, for rounds-type orders, the valid
 * round count. updateOrderStatus loads the order by id and routes it to settlement or cancellation
 * by status code.
 */
package com.cz.gameplat.esports.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.esports.bean.EsportsOrderQueryVO;
import com.cz.gameplat.esports.bean.ImEsportsOrder;
import com.cz.gameplat.esports.constants.EsportsCompetitionTypeEnum;
import com.cz.gameplat.esports.dao.ESportsOrderDao;
import com.cz.gameplat.esports.dao.EsportsCompetitionDao;
import com.cz.gameplat.esports.dao.EsportsMatchResultDao;
import com.cz.gameplat.esports.entity.EsportsCompetition;
import com.cz.gameplat.esports.entity.EsportsMatchResult;
import com.cz.gameplat.esports.entity.EsportsOrders;
import com.cz.gameplat.sports.bean.HistoryParams;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class EsportsOrdersService {

    @Resource
    private ESportsOrderDao esportsOrderDao;

    @Resource
    private EsportsMatchResultDao matchResultDao;

    @Resource
    private EsportsCompetitionDao esportsCompetitionDao;

    /**
     * Orders are filtered by the key/value pair and history parameters in the DAO; the page's list
     * is changed in place, so the returned page carries the filled-in orders.
     */
    public PageData<EsportsOrders> slaveQueryEsportsOrders(PageBean pageBean, Integer key, Object val, HistoryParams historyParams) {
        PageData<EsportsOrders> pageData = esportsOrderDao.queryEsportsOrders(pageBean, key, val, historyParams);
        List<EsportsOrders> list = pageData.getData();
        // A null or empty page skips enrichment and is returned as the DAO gave it.
        if (null != list && !list.isEmpty()) {
            for (EsportsOrders e : list) {
                setLetPoint(e);
            }
        }
        return pageData;
    }

    /**
     * Only let-point orders missing either field are touched. Both fields are then overwritten
     * from one competition row found by result id and type, and if no row is found the order is
     * left as it was.
     */
    private void setLetPoint(EsportsOrders e) {
        if (e.getCompetitionType() == EsportsCompetitionTypeEnum.KG_LET_POINTS.getType()
                && (StringUtils.isEmpty(e.getBetData()) || StringUtils.isEmpty(e.getStrong()))) {
            EsportsCompetition com = esportsCompetitionDao.queryForLetPoint(e.getResultId(), e.getCompetitionType());
            if (com != null) {
                e.setBetData(com.getBetData());
                e.setStrong(com.getStrong());
            }
        }
    }

    /**
     * Each order costs one to three further DAO calls: valid rounds for rounds-type orders, a
     * possible let-point lookup, and always the match result.
     */
    public PageData<EsportsOrders> slaveQueryHisEsportsOrders(PageBean pageBean, HistoryParams params) {
        PageData<EsportsOrders> pageData = esportsOrderDao.queryHisEsportsOrders(pageBean, params);
        List<EsportsOrders> list = pageData.getData();
        if (null != list && !list.isEmpty()) {
            for (EsportsOrders e : list) {
                if (e.getCompetitionType() == EsportsCompetitionTypeEnum.KG_ROUNDS.getType()) {
                    e.setBo(matchResultDao.getValidRounds(e.getResultId()));
                }
                setLetPoint(e);
                // The match result is fetched by result id for every order, whatever its
                // competition type.
                EsportsMatchResult result = matchResultDao.get(e.getResultId());
                e.setMatchResult(result);
            }
        }
        return pageData;
    }

    /**
     * Status 26 settles and 1 cancels; for any other status the order is loaded and nothing else
     * happens.
     */
    public void updateOrderStatus(int status, Long id) {
        EsportsOrders order = esportsOrderDao.get(id);
        // 26: settle, 1: cancel
        if (status == 26) {
            this.settledByOrder(order);
        } else if (status == 1) {
            esportsOrderDao.cancelOrder(order);
        }
    }

    /**
     * 结算单笔注单
     */
    public void settledByOrder(EsportsOrders orders) {
        // Settlement is handed wholly to the DAO's revertOrderData with the order as passed in.
        esportsOrderDao.revertOrderData(orders);
    }

    /**
     * 按玩法类型分页查询注单
     */
    public PageData<ImEsportsOrder> slaveQueryImEsportsOrder(Integer competitionType, PageBean pageBean) {
        return esportsOrderDao.queryImEsportsOrder(competitionType, pageBean);
    }

    /**
     * 分页查询投注详情
     */
    public PageData<EsportsOrders> slaveQueryOrderDetail(PageBean pageBean, EsportsOrderQueryVO esportsOrder) {
        return esportsOrderDao.queryOrderDetail(pageBean, esportsOrder);
    }
}

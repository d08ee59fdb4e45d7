/*
 * Reads and edits the live_game_data_dict table of game types for each platform. getGameTypeMap
 * caches each platform's types in the game_data_dict cache, indexed by game type. Every save,
 * update and delete evicts the whole cache, so the next lookup reloads from the table.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.CollectionUtils;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.entity.GameDataDict;

import java.util.List;
import java.util.Map;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 平台游戏类型
 */
@Repository
public class GameDataDictDao extends MysqlBaseDaoImpl<GameDataDict,Long>{

	/**
	 * 游戏类型map
	 * @param liveCode 真人游戏编码
	 * @return 按游戏类型索引的map
	 */
	@Cacheable(value="game_data_dict", key="'live_code_'+#liveCode")
	public Map<String,GameDataDict> getGameTypeMap(String  liveCode) {
		// The cache key is 'live_code_' plus the code, so "ag" is stored under live_code_ag, and
		// later calls with that code skip this query until an eviction.
		SQLUtil sqlUtil = buildSQL("SELECT * FROM live_game_data_dict t WHERE t.live_code = ?");
		// String.valueOf turns a null code into the text "null", which is then bound as the
		// parameter.
		sqlUtil.addArg(String.valueOf(liveCode));
		List<GameDataDict> list = sqlUtil.queryList();
		return CollectionUtils.changeListToMap(list, "gameType");
	}

	/**
	 * 分页查询游戏类型
	 *
	 * @param po 真人游戏类型po
	 * @param pageBean 分页bean
	 * @return 游戏类型
	 */
	public PageData<GameDataDict> queryPage(GameDataDict po, PageBean pageBean){
		SQLUtil sqlUtil = buildSQL("SELECT * FROM live_game_data_dict t  WHERE 1=1 ");
		// Code, kind and the H5 and Flash flags are exact matches, while the Chinese name goes
		// through the framework's like-all helper.
		sqlUtil.addSqlAndArgs(" AND t.`live_code`= ?", po.getLiveCode())
				.addSqlAndArgs(" AND t.`game_kind`= ?", po.getGameKind())
				.addSqlLikeAll(" AND t.`chinese_name` like ?", po.getChineseName())
				.addSqlAndArgs(" AND t.`is_h5`= ? ", po.getIsH5())
				.addSqlAndArgs(" AND t.`is_flash`= ? ", po.getIsFlash());
		return sqlUtil.queryPage(pageBean) ;
	}

	/**
	 * 查询游戏类型
	 *
	 * @param po 真人游戏类型po
	 * @return 游戏类型
	 */
	public GameDataDict queryGameData(GameDataDict po){
		SQLUtil sqlUtil = buildSQL("SELECT * FROM live_game_data_dict t  WHERE 1=1 ");
		sqlUtil.addSqlAndArgs(" AND t.`live_code`= ?", po.getLiveCode())
				.addSqlAndArgs("AND t.`game_type`= ?", po.getGameType())
				.addSqlAndArgs(" AND t.`is_h5`= ? ", po.getIsH5());
		return sqlUtil.queryOne();
	}

	/**
	 * 新增游戏类型
	 *
	 * @param data 游戏类型信息
	 */
	@CacheEvict(value = "game_data_dict", allEntries = true)
	@Override
	public Long save(GameDataDict data) throws DataAccessException {
		// Evicting all entries drops every platform's cached map, including platforms that the new
		// row does not touch.
		return super.save(data);
	}

	/**
	 * 修改游戏类型
	 *
	 * @param data 游戏类型信息
	 */
	@CacheEvict(value = "game_data_dict", allEntries = true)
	public void update(GameDataDict data) throws Exception {
		super.updateObject(data);
	}

	/**
	 * 删除游戏类型
	 *
	 * @param id 游戏类型ID
	 * @return 删除条数
	 */
	@CacheEvict(value = "game_data_dict", allEntries = true)
	@Override
	public int delete(Long id) {
		return super.delete(id);
	}
}

/*
 * Keeps per-user betting-volume (dml) requirement records tied to recharges and works out how much
 * of each requirement the user's bets have met. Recharge orders create records through
 * addRechargeOrder, addWithdraw raises or lowers the normal requirement, and queryAll turns a
 * user's records into result rows with met/unmet flags and deductions, using the withdraw-limit
 * settings from LimitInfoService. A record's bets are its cp, sports and video amounts; its
 * requirement is split into a normal part (mormDml) and a discount part (discountDml). Persistence
 * goes through ValidWithdrawDao, and the service keeps no state besides its injected
 * collaborators.
 */
package com.cz.gameplat.user.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.log.annotation.LogType;
import com.cz.gameplat.payment.entity.RechargeOrder;
import com.cz.gameplat.sys.entity.LimitInfo;
import com.cz.gameplat.sys.entity.LogOperate;
import com.cz.gameplat.sys.enums.LimitEnums;
import com.cz.gameplat.sys.limit.UserWithdrawLimit;
import com.cz.gameplat.sys.service.LimitInfoService;
import com.cz.gameplat.sys.util.QueueManager;
import com.cz.gameplat.user.bean.UserInfoVO;
import com.cz.gameplat.user.bean.ValidWithdrawVO;
import com.cz.gameplat.user.dao.UserExtInfoDao;
import com.cz.gameplat.user.dao.UserWithdrawDao;
import com.cz.gameplat.user.dao.ValidWithdrawDao;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.ValidWithdraw;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ValidWithdrawService {

	@Resource
	private ValidWithdrawDao validWithdrawDao;

	@Resource
	private UserWithdrawDao userWithdrawDao;

	@Resource
	private UserExtInfoDao userExtInfoDao;

	/**
	 * Resolves user accounts to user ids for queryAll and cleanDml.
	 */
	@Resource
	private UserService userService;

	/**
	 * Supplies the user withdraw-limit settings (relaxQuota, civilMoneyFlag, civilMoneyRadio) read
	 * by queryAll.
	 */
	@Resource
	private LimitInfoService limitInfoService;

	/**
	 * Returns the DAO's aggregate for the user and date, or an empty record when there is none,
	 * stamped with the user's cached uwTime as addTime and the current time as updateTime.
	 */
	public ValidWithdraw querySum(Long userId, Date cashDate) throws Exception {
		ValidWithdraw validWithdraw = validWithdrawDao.querySum(userId, cashDate);
		if (validWithdraw == null) {
			validWithdraw = new ValidWithdraw();
		}
		UserExtInfo extInfo = userExtInfoDao.getByCache(userId);
		validWithdraw.setAddTime(extInfo.getUwTime());
		validWithdraw.setUpdateTime(new Date());
		return validWithdraw;
	}
	
	/**
	 * Resolves the user from pvo, using the id first and the account second, then returns a map of
	 * rows, sumAllDml (total bets), sumAllDeduct, yetWithdraw, requireDML (normal plus discount
	 * requirement) and relaxQuota.
	 */
	public Map<String, Object> queryAll(ValidWithdraw pvo, Date cashDate) throws Exception{
		
		Long userId = pvo.getUserId();
		String userAccount = pvo.getUserAccount();
		// The account is looked up only when no id was given; a blank account leaves userId null
		// and fails the check below.
		if(userId == null) {
	    	if(StringUtil.isNotBlank(userAccount)) {
	    		UserInfoVO userInfoVO = userService.get(userAccount);
	    		if(userInfoVO.getUserInfo() == null) {
					throw new BusinessException("用户不存在");
	    		}
	    		userId = userInfoVO.getUserInfo().getUserId();
	    	}
		}
		if(userId == null) {
			throw new BusinessException("用户不存在");
		}
		// Writing the resolved id back into pvo lets the DAO query filter by it even when the
		// caller gave only an account.
		pvo.setUserId(userId);
		
		//获取总打码量限制设置
        LimitInfo<?> info = limitInfoService.get(LimitEnums.userWithdrawLimit.getName());
        UserWithdrawLimit userWithdrawLimit = (UserWithdrawLimit) info.getLimit();
		List<ValidWithdrawVO> voList = null;
		
		List<ValidWithdraw> list = validWithdrawDao.queryAll(pvo, cashDate);
		ValidWithdraw sumValidWithdraw = validWithdrawDao.querySum(userId, cashDate);
		double sumAllDml = sumValidWithdraw.getCpDml() + sumValidWithdraw.getSportsDml() + sumValidWithdraw.getVideoDml();
		double sumAllDeduct = 0;
		double requireDML = sumValidWithdraw.getMormDml() + sumValidWithdraw.getDiscountDml();
		
		// A single record with status 1 is enough to mark every record as met; otherwise each
		// record is checked in turn against accumulated bets.
		boolean hasWithDraw = list.stream().anyMatch(validWithdraw -> validWithdraw.getStatus() == 1);
		if(hasWithDraw) {
			voList = acceptAllValidWithdraw(list, userWithdrawLimit);
		}else {
			voList = checkEveryValidWithdraw(list, userWithdrawLimit);
		}
		
		double yetWithdraw = 0;
		if(voList != null && voList.size() != 0) {
			for(ValidWithdrawVO validWithdrawVO : voList) {
				sumAllDeduct += validWithdrawVO.getAllDeduct();
				
				// yetWithdraw adds recharge plus discount money only for status-1 rows that carry
				// a recharge amount.
				if(validWithdrawVO.getStatus() == 1 && validWithdrawVO.getRechMoney() != null) {
					yetWithdraw += (validWithdrawVO.getRechMoney() + validWithdrawVO.getDiscountMoney());
				}
			}
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rows", voList);
		map.put("sumAllDml", sumAllDml);
		map.put("sumAllDeduct", sumAllDeduct);
		map.put("yetWithdraw", yetWithdraw);
		map.put("requireDML", requireDML);
		map.put("relaxQuota", userWithdrawLimit.getRelaxQuota());
		return map;
	}
	
	/**
	 * Sends the list in pages of 500 records, one DAO batchUpdate call per page, and logs the
	 * count and elapsed milliseconds; null or empty input does nothing.
	 */
	public void batchUpdate(List<ValidWithdraw> list) throws BusinessException {
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		long t = System.currentTimeMillis();
		LogUtil.info("共有 ValidWithdraw size :" + list.size());
		List<List<ValidWithdraw>> dataPages = CollectionUtils.splitList(list, 500);
		for (List<ValidWithdraw> dataPage : dataPages) {
			validWithdrawDao.batchUpdate(dataPage);
		}
		LogUtil.info("批量更新用户打码量耗时：" + (System.currentTimeMillis() - t));
	}

	public void remove(Long userId, Date cashDate) throws Exception {
		validWithdrawDao.remove(userId, cashDate);
	}

	/**
	 * Throws BusinessException when the account has no user, then deletes that user's records,
	 * passing null where addRechargeOrder passes 1.
	 */
	public void cleanDml(String userAccount) throws Exception {
		UserInfoVO userInfoVO = userService.get(userAccount);
		if (userInfoVO.getUserInfo() == null) {
			throw new BusinessException("用户不存在");
		}
		validWithdrawDao.deleteByUserId(userInfoVO.getUserInfo().getUserId(), null);
	}

	/**
	 * Walks the records with a running bet total, allDml, and decides for each whether its
	 * discount and normal requirements are met and what is deducted when they are not.
	 */
	private List<ValidWithdrawVO> checkEveryValidWithdraw(List<ValidWithdraw> list, UserWithdrawLimit userWithdrawLimit) {
		List<ValidWithdrawVO> voList = new ArrayList<ValidWithdrawVO>();
		
		if(list != null && list.size() != 0) {
			// Reverses the caller's list in place, so rows come out in the reverse of DAO order,
			// the same order acceptAllValidWithdraw returns.
			Collections.reverse(list);
			
			ValidWithdraw current = null;
			double allDml = 0;
			for(int i = 0; i < list.size(); i++) {
				current = list.get(i);
				allDml += (current.getCpDml() + current.getSportsDml() + current.getVideoDml());
				
				ValidWithdrawVO vo = new ValidWithdrawVO();
				vo.setId(current.getId());
				vo.setUserId(current.getUserId());
				vo.setUserAccount(current.getUserAccount());
				
				vo.setBeginTime(DateUtil.dateToYMDHMS(current.getAddTime()));
				
				// A row ends where the row before it in this reversed order begins; the first row
				// ends now.
				if(i != 0) {
					vo.setEndTime(DateUtil.dateToYMDHMS(list.get(i-1).getAddTime()));
				}else {
					vo.setEndTime(DateUtil.getNowTime());
				}
				
				vo.setRechMoney(current.getRechMoney());
				vo.setDiscountMoney(current.getDiscountMoney());
				
				vo.setCpDml(current.getCpDml());
				vo.setSportsDml(current.getSportsDml());
				vo.setVideoDml(current.getVideoDml());
				vo.setDiscountDml(current.getDiscountDml());
				// The discount requirement fails only when it is non-zero, the flag is not 2 and
				// bets plus relaxQuota fall short of discount plus normal requirement; e.g. bets
				// 100, relaxQuota 10, discount 50, normal 80 gives 110 < 130, so discountMoney is
				// deducted and allDml stays 100.
				if(current.getDiscountDml() != null && current.getDiscountDml() != 0
						&& userWithdrawLimit.getCivilMoneyFlag() != 2  //赠送金额不适用总打码量放宽额设置
						&& !(allDml + userWithdrawLimit.getRelaxQuota() >= current.getDiscountDml() + current.getMormDml())) {
					vo.setDiscountAdopt(false);
					vo.setDiscountDeduct(current.getDiscountMoney());
					
				}else {
					// When the discount requirement is met or absent, nothing is deducted and it
					// is taken from allDml, rounded to 3 decimals HALF_UP so the running total
					// carries no binary noise.
					vo.setDiscountAdopt(true);
					vo.setDiscountDeduct(0.0);
					// new BigDecimal(double) takes the exact binary value.
					allDml = new BigDecimal(allDml).subtract(new BigDecimal(current.getDiscountDml())).setScale(3, RoundingMode.HALF_UP).doubleValue();
				}
				
				vo.setMormDml(current.getMormDml());
				vo.setRelaxQuota(userWithdrawLimit.getRelaxQuota());
				// Continuing the example, 100 + 10 >= 80 meets the normal requirement and leaves
				// allDml at 20 for the next row.
				if(allDml + userWithdrawLimit.getRelaxQuota() >= current.getMormDml()) {
					vo.setMormAdopt(true);
					vo.setCivilMoneyFlag(false);
					vo.setMormDeduct(0.0);
					
					allDml = new BigDecimal(allDml).subtract(new BigDecimal(current.getMormDml())).setScale(3, RoundingMode.HALF_UP).doubleValue();
				}else {
					vo.setMormAdopt(false);
					
					// Flag 1 deducts civilMoneyRadio percent of the recharge, e.g. recharge 200 at
					// radio 5 deducts 10; flags 0 and 2 deduct nothing.
					if(userWithdrawLimit.getCivilMoneyFlag() == 0) {
						vo.setMormDeduct(0.0);
					}else if(userWithdrawLimit.getCivilMoneyFlag() == 2) {
						vo.setMormDeduct(0.0);
					}else if(userWithdrawLimit.getCivilMoneyFlag() == 1) {
						vo.setMormDeduct(current.getRechMoney() * userWithdrawLimit.getCivilMoneyRadio() / 100);
					}
					
					// An unmet normal requirement uses up all accumulated bets, so the next row
					// starts counting from zero.
					allDml = 0;
				}
				
				vo.setAllDeduct(vo.getDiscountDeduct() + vo.getMormDeduct());
				vo.setStatus(current.getStatus());
				voList.add(vo);
			}
		}
		
		return voList;
	}
	
	/**
	 * Marks every row as met with no deductions; each row ends where the next in DAO order begins,
	 * the last ends now, and the result is reversed to match checkEveryValidWithdraw's order.
	 */
	private List<ValidWithdrawVO> acceptAllValidWithdraw(List<ValidWithdraw> list, UserWithdrawLimit userWithdrawLimit) {
		List<ValidWithdrawVO> voList = new ArrayList<ValidWithdrawVO>();
		
		if(list != null && list.size() != 0) {
			ValidWithdraw current = null;
			for(int i = 0; i < list.size(); i++) {
				current = list.get(i);
				
				ValidWithdrawVO vo = new ValidWithdrawVO();
				vo.setId(current.getId());
				vo.setUserId(current.getUserId());
				vo.setUserAccount(current.getUserAccount());
				
				vo.setBeginTime(DateUtil.dateToYMDHMS(current.getAddTime()));
				
				if(i != list.size() - 1) {
					vo.setEndTime(DateUtil.dateToYMDHMS(list.get(i+1).getAddTime()));
				}else {
					vo.setEndTime(DateUtil.getNowTime());
				}
				
				vo.setRechMoney(current.getRechMoney());
				vo.setDiscountMoney(current.getDiscountMoney());
				
				vo.setCpDml(current.getCpDml());
				vo.setSportsDml(current.getSportsDml());
				vo.setVideoDml(current.getVideoDml());
				vo.setDiscountDml(current.getDiscountDml());
				
				vo.setDiscountAdopt(true);
				vo.setDiscountDeduct(0.0);
				
				vo.setMormDml(current.getMormDml());
				vo.setRelaxQuota(userWithdrawLimit.getRelaxQuota());
				vo.setMormAdopt(true);
				vo.setCivilMoneyFlag(false);
				vo.setMormDeduct(0.0);
				
				vo.setAllDeduct(vo.getDiscountDeduct() + vo.getMormDeduct());
				vo.setStatus(current.getStatus());
				voList.add(vo);
			}
		}
		
		Collections.reverse(voList);
		return voList;
	}

	/**
	 * Forwards the order to addRechargeOrder.
	 */
	public void addRechargeOrderWithBalanceChecking(RechargeOrder rechargeOrder, Double balance) throws Exception {
		this.addRechargeOrder(rechargeOrder);
	}

	/**
	 * Builds a type-0 record holding the order's recharge, discount and both requirements, clears
	 * or retypes the user's older records, then saves it.
	 */
	public void addRechargeOrder(RechargeOrder rechargeOrder) throws Exception {
		ValidWithdraw validWithdraw = new ValidWithdraw();
		validWithdraw.setUserId(rechargeOrder.getUserId());
		validWithdraw.setUserAccount(rechargeOrder.getUserAccount());
		validWithdraw.setType(0);
		validWithdraw.setRechId(rechargeOrder.getId());
		validWithdraw.setRechMoney(rechargeOrder.getAmount());
		validWithdraw.setDiscountMoney(rechargeOrder.getDiscountAmount());
		validWithdraw.setDiscountDml(rechargeOrder.getDiscountDml());
		validWithdraw.setMormDml(rechargeOrder.getNormalDml());
		validWithdraw.setRemark(rechargeOrder.getRemarks());
		// 更新已入款前有效提款记录(已人工审核的提款记录)
		validWithdrawDao.deleteByUserId(rechargeOrder.getUserId(), 1);
		// 更新已入款前无效提款记录(未人工审核的提款记录)
		validWithdrawDao.updateTypeByUserId(rechargeOrder.getUserId());
		// Saved after the delete and type update so neither of them touches this new record.
		validWithdrawDao.save(validWithdraw);
	}

	/**
	 * 洗码打码量
	 */
	public void rollLiveRebateDML(String remark) throws Exception {
		// Passes the remark to the DAO's rebate bulk update.
		validWithdrawDao.batchLiveRebateUpdate(remark);
	}

	/**
	 * 有效提款：调整打码量
	 */
	public void addWithdraw(RechargeOrder rechargeOrder) throws Exception {
		// A null normalDml is rejected; positive values add to a normal requirement and negative
		// values subtract from requirements.
		Double dmlAmount = rechargeOrder.getNormalDml();
		if (dmlAmount == null) {
			throw new BusinessException("调整打码量参数错误:" + rechargeOrder.toString());
		}
		ValidWithdraw validWithdraw = null;
		Date date = new Date();
		List<ValidWithdraw> existsData = validWithdrawDao.get(rechargeOrder.getUserAccount());
		if (CollectionUtils.isNotEmpty(existsData)) {
			// Additions go to the first type-0 record; subtractions pick the first type-0 record
			// whose normal plus discount requirement can absorb the whole amount, else any such
			// record, else spread across records below.
			if (dmlAmount >= 0) {
				validWithdraw = existsData.stream().filter(o -> o.getType() == 0).findFirst().orElse(null);
			} else {
				validWithdraw = existsData.stream()
						.filter(o -> o.getType() == 0 && o.getMormDml() + o.getDiscountDml() + dmlAmount >= 0)
						.findFirst()
						.orElse(existsData.stream().filter(o -> o.getMormDml() + o.getDiscountDml() + dmlAmount >= 0)
								.findFirst().orElse(null));
				// 减打码量需要遍历扣
				if (validWithdraw == null) {
					// Spreads the cut over records in list order; e.g. -150 against A(normal 50,
					// discount 30) and B(normal 100, discount 0) zeroes A leaving -70, then sets
					// B's normal to 30 and stops.
					double deductAmount = dmlAmount;
					int dealCount = 0;
					int rSize = existsData.size();
					for (int idx = 0; deductAmount < 0 && idx < rSize; idx++) {
						ValidWithdraw cur = existsData.get(idx);
						// Records with no positive requirement are skipped and not counted in
						// dealCount.
						if (cur.getMormDml() == null && cur.getDiscountDml() == null
								|| cur.getMormDml() <= 0 && cur.getDiscountDml() <= 0) {
							continue;
						}
						if (deductAmount + cur.getMormDml() > 0) {
							// 有余额,有优惠打码量
							cur.setMormDml(deductAmount + cur.getMormDml());
							// deductAmount becomes the positive remainder, which ends the loop.
							deductAmount = cur.getMormDml();
						} else if (deductAmount + cur.getMormDml() + cur.getDiscountDml() > 0) {
							// 余额无，有打码量余额
							deductAmount = deductAmount + cur.getMormDml() + cur.getDiscountDml();
							cur.setDiscountDml(0.);
							cur.setMormDml(deductAmount);
						} else {
							// 都无
							deductAmount = deductAmount + cur.getMormDml() + cur.getDiscountDml();
							cur.setMormDml(0.);
							cur.setDiscountDml(0.);
						}
						dealCount++;
						// Each touched record gets a remark with the time, the requested amount
						// and its place in the sequence.
						cur.setRemark(DateUtil.dateToYMDHMSNo(date) + "调整打码量[" + dmlAmount + "]-" + dealCount);
						cur.setUpdateTime(date);
						validWithdrawDao.updateObject(cur);
					}
					// An amount left after the last record is logged to the operation queue with
					// the excess as a positive figure, and the method returns without the final
					// deleteByUserId.
					if (deductAmount < 0) {
						LogOperate logVO = new LogOperate();
						logVO.setAddTime(date);
						logVO.setUserName("systemAuto");
						logVO.setContent("减打码量超出用户最大打码量,用户:" + rechargeOrder.getUserAccount() + ",调整量:"+ dmlAmount + ",超出额:" + (0 - deductAmount));
						logVO.setType(LogType.AddDML.getValue());
						QueueManager.createQueue(logVO);
					}
					return;
				}
			}
		}
		if (validWithdraw == null) {
			// Without a matching record, only a non-negative amount creates a new type-0 record
			// with zero recharge money.
			if (dmlAmount < 0) {
				throw new BusinessException("无打码量记录,不能减打码量:[用户账号：" + rechargeOrder.getUserAccount() + "，调整打码量："
						+ dmlAmount + "]");
			}
			validWithdraw = new ValidWithdraw();
			validWithdraw.setUserId(rechargeOrder.getUserId());
			validWithdraw.setUserAccount(rechargeOrder.getUserAccount());
			validWithdraw.setType(0);// 0：正常打码量预存
			validWithdraw.setRechMoney(0.);// 充值金额为0
			validWithdraw.setMormDml(dmlAmount);
			validWithdraw.setDiscountDml(0.);
			validWithdraw.setAddTime(date);
			validWithdraw.setUpdateTime(date);
			validWithdrawDao.save(validWithdraw);
		} else {
			// A cut below zero spills into the discount requirement, floored at 0; e.g. normal 20,
			// discount 50, amount -40 leaves normal 0 and discount 30.
			validWithdraw.setMormDml(validWithdraw.getMormDml() + dmlAmount);
			// 如果 正常打码量 < 0 则说明 减打码量大于等于当前账户总打码量,需要进行优惠打码量修正
			if (validWithdraw.getMormDml() < 0 && dmlAmount < 0) {
				validWithdraw.setDiscountDml(Math.max(
						validWithdraw.getDiscountDml() + validWithdraw.getMormDml(), 0));
				validWithdraw.setMormDml(0.);
			}
			validWithdraw.setUpdateTime(date);
			validWithdrawDao.updateObject(validWithdraw);
		}
		// 更新已入款前有效提款记录(已人工审核的提款记录)
		validWithdrawDao.deleteByUserId(rechargeOrder.getUserId(), 1);
	}

}

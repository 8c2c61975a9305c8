/*
 * Reads hospital, patient, booking, report and message data from the local SQLite store inherited
 * from DataStore, and performs one booking update. Most methods build SQL with ? placeholders
 * while adding bind values to a list in the same order, then run it on the helper's readable
 * database; the update uses the writable one. Methods that return a Cursor hand the open cursor to
 * the caller, who must close it. Methods that return a JSONArray convert the rows with
 * cursorToJsonArray and close the cursor themselves. Tenant scoping usually comes from
 * CommonConfig.tenantId, and several string arguments treat "-1" as no filter.
 */
package com.ralderel.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.database.DataStore;
import com.ralderel.core.util.AppUtils;
import com.ralderel.pit.AppGlobal;
import com.ralderel.util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

// 医院相关数据的查询方法
public final class HospitalDataQuery extends DataStore {

	/**
	 * Tenant-scoped queries below read CommonConfig.tenantId on every call rather than a value passed
	 * to this constructor.
	 */
	public HospitalDataQuery(AppGlobal app) {
		super(app);
	}

	/**
	 * 分页查询
	 * 
	 * @param baseSql
	 * @param tenantId
	 * @param sortExpression
	 * @param keyword
	 * @param pageIndex
	 *            起始行偏移, 每次取20条
	 * @return
	 */
	private JSONArray searchPaged(String baseSql, String tenantId,
			String sortExpression, String keyword, int pageIndex) {

		// Shared by searchDepts and searchDoctors, so baseSql must alias the searched table as d:
		// every filter appended here refers to d.Enabled, d.TenantID, d.Name, d.Tags or d.PY.
		SQLiteDatabase db = getDbHelper().getReadableDatabase();

		List<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();

		sql.append(baseSql);
		sql.append(" where d.Enabled = 1 and d.TenantID=?");
		params.add(tenantId);
		// A keyword containing a non-ASCII character is matched against Name or Tags; any other
		// keyword is matched against PY. In both cases it is wrapped in % for a substring test, so
		// an empty keyword becomes "%%" and matches any non-null value.
		if (AppUtils.containsNonAscii(keyword)) {
			sql.append(" and (d.Name like ? or d.Tags like ?)");
			// The same pattern is bound twice because this clause has two placeholders.
			String s = "%" + keyword + "%";
			params.add(s);
			params.add(s);
		} else {
			sql.append(" and d.PY like ?");
			params.add("%" + keyword + "%");
		}
		// sortExpression is spliced in as SQL text rather than bound, so it must be a valid ORDER
		// BY list over columns of baseSql; null or empty leaves the row order unspecified.
		if (sortExpression != null && !"".equals(sortExpression)) {
			sql.append(" Order By ").append(sortExpression);
		}

		// pageIndex is a row offset, not a page number: a pageIndex of 40 gives "limit 40,20",
		// which returns rows 41 to 60.
		sql.append(" limit ").append(pageIndex).append(",").append(20);

		// rawQuery binds these values by position, so params must already hold them in placeholder
		// order.
		String[] whereArgs = new String[params.size()];
		params.toArray(whereArgs);

		Cursor c = db.rawQuery(sql.toString(), whereArgs);
		// The rows are copied into JSON and the cursor is closed here, so callers never receive an
		// open cursor.
		JSONArray entities = cursorToJsonArray(c, "");
		c.close();

		return entities;
	}

	/**
	 * 查询患者账户列表
	 * 
	 * @param userCode
	 * @param userId
	 * @param isCurrent
	 *            -1 表示不限
	 * @return
	 */
	public Cursor queryPatAccounts(String userCode, String userId, int isCurrent) {

		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();

		StringBuilder sql = new StringBuilder();

		// 0 as _id 供列表使用
		sql.append("Select 0 as _id, UserCode, Name, Sex, Phone, Address, PersonID, IsCurrent, ID ");

		sql.append("From PatAccount");

		// 1=1 lets every later condition start with AND, whichever optional filters end up being
		// added.
		sql.append(" Where 1=1 ");

		List<String> params = new ArrayList<String>();
		// The tenant is bound first because its placeholder is the first one appended.
		params.add(CommonConfig.tenantId);

		sql.append(" AND TenantID = ? ");
		
		// A null or empty userId or userCode skips that filter, so queryAllPatAccounts(code)
		// returns every account of that user in the tenant.
		if (!AppUtils.isNullOrEmpty(userId)) {
			sql.append(" and ID = ? ");
			params.add(userId);
		}

		if (!AppUtils.isNullOrEmpty(userCode)) {
			sql.append(" and UserCode = ? ");
			params.add(userCode);
		}

		if (!AppUtils.isNullOrEmpty(null)) {
			sql.append(" and Name = ? ");
			params.add(null);
		}
		
		// An isCurrent of -1 disables this filter; any other value is bound as text, so 1 becomes
		// "1".
		if(isCurrent != -1){
			sql.append(" and IsCurrent = ? ");
			params.add("" + isCurrent);
		}

		// Accounts with a higher IsCurrent sort first, then accounts are ordered by name.
		String sorter = " ORDER BY IsCurrent DESC, Name ASC ";
		sql.append(sorter);

		String[] whereArgs = new String[params.size()];
		params.toArray(whereArgs);

		Cursor c = db.rawQuery(sql.toString(), whereArgs);
		// The caller owns the returned cursor and must close it.
		return c;
	}

	/**
	 * 查询所有患者账户
	 * 
	 * @param userCode
	 * @return
	 */
	public Cursor queryAllPatAccounts(String userCode){
		// Passes -1 for isCurrent, so both current and non-current accounts come back.
		return queryPatAccounts(userCode, null, -1);
	}
	/**
	 * 查询所有可用患者
	 * 
	 * @param userCode
	 * @return
	 */
	public Cursor queryCurrentPatAccounts(String userCode){
		// Passes 1 for isCurrent, so only accounts flagged as current come back.
		return queryPatAccounts(userCode, null, 1);
	}

	/**
	 * 科室查询
	 * 
	 * @param tenantId
	 * @param sortExpression
	 * @param keyword
	 * @param pageIndex
	 * @return
	 */
	public JSONArray searchDepts(String tenantId, String sortExpression,
			String keyword, int pageIndex) {

		// Expertises longer than 22 characters are shortened and suffixed with '...'. The FROM
		// alias d is the one that searchPaged's filters expect.
		String sql = "select ID, Code, Name , DownDetail, Place " + ", CASE "
				+ "WHEN LENGTH(Expertises) > 22 "
				+ "THEN SUBSTR(Expertises, 0, 23) || '...' " + "else Expertises end as Expertises "
				+ "From MD_Dept d ";

		return searchPaged(sql, tenantId, sortExpression, keyword, pageIndex);

	}

	/**
	 * 医生查询
	 * 
	 * @param tenantId
	 * @param sortExpression
	 * @param keyword
	 * @param pageIndex
	 * @return
	 */
	public JSONArray searchDoctors(String tenantId, String sortExpression,
			String keyword, int pageIndex) {

		// The department join also requires the same tenant and P.Enabled = 1. Because it is a
		// LEFT JOIN, doctors whose department is missing or disabled still appear, with a null
		// DeptName.
		String sql = "select d.ID, d.Name, d.Sex , d.ExpertType" + ", CASE "
				+ "WHEN LENGTH(d.Expertises) > 22 "
				+ "THEN SUBSTR(d.Expertises, 0, 23) || '...' " + "else d.Expertises end as Expertises "
				+ ", d.DownDetail, d.Code, d.Tags, d.DeptCode, p.Name DeptName, d.PhotoPath "
				+ " From MD_Doctor d "
				+ " LEFT JOIN MD_Dept P ON d.TenantID = P.TenantID AND D.DeptCode = P.Code AND P.Enabled = 1 ";

		return searchPaged(sql, tenantId, sortExpression, keyword, pageIndex);
	}

	/**
	 * 根据标准科室Code获取已绑定过的医院科室精确查询
	 * 
	 * @param parentSchCodes
	 * @return
	 */
	public JSONArray queryDeptsByStandardCodes(JSONArray parentSchCodes) {
		JSONArray deptCodes = new JSONArray();

		// Null or empty input returns an empty array without touching the database.
		if (parentSchCodes == null || parentSchCodes.length() == 0)
			return deptCodes;

		StringBuilder codeStr = new StringBuilder();
		List<String> params = new ArrayList<String>();
		String seperator = "";
		int len = parentSchCodes.length();
		// Adds one ? per element, so three elements give "?,?,?", and binds each element's Dept
		// field as a standard code.
		for (int i = 0; i < len; i++) {
			codeStr.append(seperator).append("?");
			params.add(parentSchCodes.optJSONObject(i).optString("Dept"));
			seperator = ",";
		}

		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		// Standard codes are translated to site codes through md_deptmapping. Distinct drops
		// departments reached through several codes, and at most 8 departments are returned.
		String sql = "Select Distinct  Code, Name  "
				+ "From MD_Dept Where Code In  "
				+ "(Select SiteCode  From md_deptmapping Where StandardCode In("
				+ codeStr.toString() + ") ) limit " + 8 + " ";

		String[] whereArgs = new String[params.size()];
		params.toArray(whereArgs);

		Cursor c = db.rawQuery(sql, whereArgs);
		if (c != null) {
			deptCodes = cursorToJsonArray(c, "");
			c.close();
		}

		return deptCodes;
	}

	/**
	 * 更新挂号列表
	 * 
	 * @param id
	 * @param values
	 * @return
	 */
	public boolean updateBookList(String id, ContentValues values) {

		// An empty id or null values return false before anything is written.
		if (AppUtils.isNullOrEmpty(id))
			return false;

		if (values == null)
			return false;

		SQLiteDatabase db = this.getDbHelper().getWritableDatabase();
		String[] whereArgs = new String[] { id };
		// Success is reported only when exactly one row changed; no matching row gives false.
		return (db.update("booklist", values, "ID = ?", whereArgs) == 1);
	}

	
	/**
	 * 判断是否存在PatBind数据
	 * 
	 * @param zyh
	 * @param sfzh
	 * @return
	 */
	public boolean hasPatBind(String userCode, String patAccountID,
			String module, String cardNo, String zyh, String sfzh) {
		boolean v = false;
		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();

		StringBuilder sql = new StringBuilder();
		// Counts bindings with Status 1; the method returns true when at least one of them
		// matches.
		sql.append("Select Count(1) From PatBind ");

		sql.append("Where ").append("Status = ");
		sql.append("1");

		List<String> params = new ArrayList<String>();
		
		// userCode, module and patAccountID are always bound, and Android rejects null bind
		// strings, so callers must pass non-null values for all three.
		sql.append(" AND UserCode = ? ");
		params.add(userCode);

		sql.append(" And Module = ? ");
		params.add(module);

		sql.append(" And TenantID = ? ");
		params.add(CommonConfig.tenantId);
		

		sql.append(" AND PatAccountID = ? ");
		params.add(patAccountID);
		
		// 获取就诊卡信息
		if (!AppUtils.isNullOrEmpty(cardNo)) {
			// Card number, zyh and sfzh narrow the match only when they are given. With all three
			// empty, any Status 1 binding of that user, module and account counts.
			sql.append(" And CardNo = ? ");
			params.add(cardNo);
		}

		// 获取住院号信息
		if (!AppUtils.isNullOrEmpty(zyh)) {
			sql.append(" And Zyh = ? ");
			params.add(zyh);
		}

		// 获取身份证信息
		if (!AppUtils.isNullOrEmpty(sfzh)) {
			sql.append(" And Sfzh = ? ");
			params.add(sfzh);
		}

		String[] whereArgs = new String[params.size()];
		params.toArray(whereArgs);

		Cursor c = db.rawQuery(sql.toString(), whereArgs);
		if (c != null) {
			v = false;
			if (c.moveToFirst())
				v = c.getInt(0) > 0;
			c.close();
		}

		return v;
	}

	/**
	 * 查询检验项目的历史结果
	 */
	public Cursor queryLisResultHistory(String userCode, String patAccountId,
			String module, String code) {

		// Builds the history of one LIS test code for one account. Each result links to its report
		// by RepNo, the report links to the user's binding by Module, and the binding links to the
		// visit by PatID, CureNo and Module, all within one tenant.
		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();

		List<String> params = new ArrayList<String>();

		StringBuilder sql = new StringBuilder();

		sql.append("Select a.CheckDate, a.Result ");

		sql.append(" From Pat_Examine_LisResult a, Pat_Examine b, PatBind c, CureInfo d ");

		sql.append(" Where a.TenantID = ? and a.TenantID = b.TenantID and a.TenantID = c.TenantID ");
		sql.append(" and a.TenantID=d.TenantID ");
		sql.append(" and a.RepNo = b.RepNo and c.UserCode = ? and c.PatAccountID = ? ");
		sql.append("  and b.Module = c.Module and a.Code = ? and c.PatID = d.PatID ");
		sql.append(" and a.CureNo=d.CureNo and c.Module=d.Module ");
		// The bind order must match the placeholders above: tenant, userCode, patAccountId, code.
		params.add(CommonConfig.tenantId);
		params.add(userCode);
		params.add(patAccountId);
		params.add(code);

		// A module of "-1" means all modules; any other value also restricts the report's module.
		if (!"-1".equals(module)) {
			sql.append(" and b.Module=? ");
			params.add(module);
		}

		// Ascending CheckDate returns the oldest result first.
		sql.append(" Order by a.CheckDate ");

		String[] whereArgs = new String[params.size()];
		params.toArray(whereArgs);

		Cursor c = db.rawQuery(sql.toString(), whereArgs);
		return c;
	}

	/**
	 * 检查是否有数据库菜单
	 * 
	 * @param tag
	 * @return
	 */
	public boolean checkPhoneMenu(String tag){

		// 配置时间仍为默认值时视为无菜单配置
		if(getBasicLastTime("lastconfigtime") == CommonConfig.EPOCH_1900)
			return false;
		
		// Otherwise the answer comes from the inherited config check for the MenuPIT/Phone
		// category and the given tag.
		return isConfigTrue("MenuPIT/Phone", tag);
	}


	// 获取所有appconfig项
	public Cursor queryConfigs(String category) {
		// Passing a null code returns every entry of the category for the current tenant.
		return queryAppConfig(category, null, CommonConfig.tenantId);
	}

	// 获取TenantID为-1的appconfig项
	public Cursor queryDefaultConfigs(String category) {
		// Runs the same query as queryConfigs, but binds tenant "-1" instead of the current
		// tenant.
		return queryAppConfig(category, null, "-1");
	}

	/**
	 * 查询appconfig表内容
	 * @param category
	 * @param code
	 * @return
	 */
	public Cursor queryAppConfigs(String category, String code){
		return queryAppConfig(category, code, CommonConfig.tenantId);
	}
	
	
	
	/**
	 * 查询医院基础字典
	 */
	public Cursor queryBasicInfo(String category){

        SQLiteDatabase db = this.getDbHelper().getReadableDatabase();

		// Rows come back in their configured Ord order, and the caller must close the cursor.
		String sql = "Select Code, Name, Reserved1, Reserved2, PropCount from basicinfo Where TenantID = ? and Category = ? Order By Ord ";

		Cursor c = db.rawQuery(sql, new String[] {
				CommonConfig.tenantId, category
		});
		return c;
	}  

	
	// 查询pat_Examine表
	public Cursor queryExamines(String pat_ID, String module, String cureNo) {

		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();

		List<String> params = new ArrayList<String>();

		StringBuilder sql = new StringBuilder();

		// distinct prevents repeated reports when the join branch below matches more than one
		// binding or visit row.
		sql.append("Select distinct a._id");

		sql.append(", a.ID");

		sql.append(", a.CureNo");

		sql.append(", a.Module");

		sql.append(", a.ChargeDate");

		sql.append(", a.Name");

		sql.append(", a.Doctor");

		sql.append(", a.RepNo");

		sql.append(", a.RepType Category");
		
		sql.append(", a.CheckDate");

		sql.append(", a.RepDate");

		sql.append(", a.RepDoctor");

		sql.append(", a.Status");

		sql.append(" From Pat_Examine a ");

		// 如果有传入就诊号,则不对身份信息进行绑定校验
		if (!"-1".equals(cureNo)) {

			sql.append(" Where a.TenantID = ? and a.CureNo = ? ");
			params.add(CommonConfig.tenantId);
			params.add(cureNo);
		} else {
			// 查找该用户所绑定的就诊记录

			sql.append(", PatBind b, CureInfo c ");

			// pat_ID is bound to PatBind.UserCode, so in this branch it must be a user code.
			// Reports are reached through the patient IDs bound to that user and their visits.
			sql.append("Where a.TenantID = ? and a.TenantID = b.TenantID and b.UserCode = ? ");
			sql.append(" and b.PatID = c.PatID and b.Module=c.Module and a.Module = c.Module and a.CureNo=c.CureNo ");
			params.add(CommonConfig.tenantId);
			params.add(pat_ID);
		}

		// A module of "-1" keeps every module; any other value narrows either branch to that
		// module.
		if (!"-1".equals(module)) {
			sql.append(" and a.Module = ?");
			params.add(module);
		}

		// Newest charge date first.
		sql.append(" Order by a.ChargeDate Desc");

		String[] whereArgs = new String[params.size()];
		params.toArray(whereArgs);

		Cursor c = db.rawQuery(sql.toString(), whereArgs);
		return c;
	}

	public Cursor queryExamineResult(String id, String module) {

		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();

		StringBuilder sql = new StringBuilder();

		List<String> params = new ArrayList<String>();

		// Only the exact string "LIS" selects laboratory results, which carry Unit, DataType and
		// ReferData. Any other module, including null, reads Pat_Examine_RisResult, which has Dept
		// instead.
		if ("LIS".equals(module)) {
			sql.append("Select distinct a.CureNo");

			sql.append(", a.Module");

			sql.append(", a.RepNo");

			sql.append(", a.RepType");

			sql.append(", a.Code");

			sql.append(", a.Name");

			sql.append(", a.Result");
			sql.append(", a.Unit");
			sql.append(", a.DataType");
			sql.append(", a.Status");
			sql.append(", a.ReferData");

			sql.append(", a.Doctor");
			sql.append(", a.CheckDate");
			sql.append(", a.Ord");

			sql.append(" From Pat_Examine_LisResult a ");

			sql.append(" Where a.TenantID = ? and a.RepNo =? Order by Ord ");
			params.add(CommonConfig.tenantId);
			// id is a report number: it is matched against RepNo, not against an ID column.
			params.add(id);
		} else {

			sql.append("Select distinct a.CureNo");

			sql.append(", a.Module");

			sql.append(", a.RepNo");

			sql.append(", a.RepType");

			sql.append(", a.Code");

			sql.append(", a.Name");

			sql.append(", a.Result");

			sql.append(", a.Dept");
			sql.append(", a.Doctor");
			sql.append(", a.CheckDate");
			sql.append(", a.Ord");

			sql.append(" From Pat_Examine_RisResult a ");

			sql.append(" Where a.TenantID = ? and a.RepNo =? Order by Ord ");
			params.add(CommonConfig.tenantId);
			params.add(id);
		}

		String[] whereArgs = new String[params.size()];
		params.toArray(whereArgs);

		Cursor c = db.rawQuery(sql.toString(), whereArgs);
		return c;
	}

	// 查询患者就诊相关信息
	public Cursor queryCures(String userCode, String patAccountId) {

		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();

		StringBuilder sql = new StringBuilder();

		List<String> params = new ArrayList<String>();

		// These values are added before the SQL text is built, but in the order of its
		// placeholders: tenant, userCode, patAccountId.
		params.add(CommonConfig.tenantId);
		params.add(userCode);
		params.add(patAccountId);
		
		sql.append("Select a._id");

		sql.append(", a.ID");

		sql.append(", a.Module");

		sql.append(", a.CureNo");

		sql.append(", a.CureDate");

		sql.append(", a.Status");

		sql.append(", a.Amount");

		sql.append(", a.DetailTime");

		sql.append(", a.PatID");

		sql.append(", b.Name");

		sql.append(" From CureInfo a, PatBind b ");

		sql.append(" Where a.TenantID = ? and a.TenantID = b.TenantID and b.UserCode = ? AND b.PatAccountID = ? ");
		// Visits link to the account's bindings by PatID and Module, and there is no distinct, so
		// a visit appears once per matching binding.
		sql.append("  and a.PatID = b.PatID and a.Module=b.Module ");

		String module = "-1";
		if (!"-1".equals(module)) {
			sql.append(" and a.Module = ? ");
			params.add(module);
		}

		// Most recent visit first.
		sql.append(" Order By a.CureDate desc");

		String[] whereArgs = new String[params.size()];
		params.toArray(whereArgs);

		Cursor c = db.rawQuery(sql.toString(), whereArgs);
		return c;
	}

	/**
	 * 获取应用配置
	 * @param category
	 * @param code 为空时返回该分类下所有配置
	 * @param tenantId
	 * @return
	 */
	public Cursor queryAppConfig(String category, String code, String tenantId) {
		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();

		StringBuilder sql = new StringBuilder();

		List<String> params = new ArrayList<String>();

		sql.append("Select TenantID, Category, Code, Val, Desc ");

		sql.append(" From appconfig ");

		// tenantId comes from the argument, which lets queryDefaultConfigs read the "-1" set
		// through the same query.
		sql.append("Where Category = ? AND TenantID = ? ");
		params.add(category);
		params.add(tenantId);

		if (!AppUtils.isNullOrEmpty(code)) {
			sql.append(" And Code = ? ");
			params.add(code);
		}

		String[] whereArgs = new String[params.size()];
		params.toArray(whereArgs);

		Cursor c = db.rawQuery(sql.toString(), whereArgs);
		return c;
	}

	/**
	 * 查询消息内容
	 */
	public String queryMessageContent(String id) {

		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();

		// id is matched against the row's _id, not against the ID column.
		Cursor c = db.rawQuery("select Content from msgdata where _id = ?", new String[] { id });
		c.moveToFirst();
		// When no row matches, the method returns an empty string rather than null.
		String content = !c.isAfterLast() ? c.getString(0) : "";
		c.close();

		return content;
	}

	/**
	 * 查询科室信息
	 */
	public Cursor queryDeptByCode(String code) {

		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();

		StringBuilder sql = new StringBuilder();

		sql.append("Select _id, TenantID, ID, Enabled, Code, Name, Tags, Place, Expertises, Describe, DownDetail");

		sql.append(" From MD_Dept ");

		// Disabled departments are returned too: Enabled is selected but not filtered on.
		sql.append("Where TenantID = ? and Code = ? ");

		String[] whereArgs = new String[] { CommonConfig.tenantId, code };

		Cursor c = db.rawQuery(sql.toString(), whereArgs);

		return c;

	}

	/**
	 * 根据医生ID查询医生现所属科室 结果有可能为空/有一条/多条数据 取决于科室医生关系
	 * 
	 * @param code
	 * @return
	 */
	public Cursor queryDeptsByDoctor(String code) {
		// An empty code returns null instead of a cursor, so callers must check for null before
		// using the result.
		if (AppUtils.isNullOrEmpty(code))
			return null;

		// Codes are compared after trimming both sides, so padded DeptCode or DoctorCode values
		// still match. Both the department and its doctor link must be enabled.
		String sql = "Select Code As DeptCode, Name As DeptName From MD_Dept Where "
				+ "Exists(Select 1 From MD_Dept_Doctor "
				+ "Where trim(DeptCode) = trim(Code) "
				+ "AND Enabled = 1 "
				+ "AND trim(DoctorCode) = trim(?) ) "
				+ " AND Enabled = 1 " + " AND TenantID = ? ";

		// The bind order follows the placeholders: the doctor code inside the subquery comes
		// before the tenant.
		return this.getDbHelper().getReadableDatabase()
				.rawQuery(sql, new String[] { code, CommonConfig.tenantId });
	}

	/**
	 * 查询医生详情信息
	 */
	public Cursor queryDoctorByCode(String code) {

		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
		
		List<String> params = new ArrayList<String>();

		StringBuilder sql = new StringBuilder();

		sql.append(" Select _id, TenantID, ID, Enabled, Code, Name ");

		sql.append(" , Sex, ExpertType, Tags, Expertises, Describe ");

		// ExpertName is looked up for each row from basicinfo's Doctor_Expertype entries, and it
		// is null when no entry matches.
		sql.append(" , (Select Name From  basicinfo ");
		sql.append("   Where Category = 'Doctor_Expertype' And code =  ExpertType) ExpertName ");
		sql.append(" , PhotoPath, DeptCode, DownDetail ");

		sql.append(" FROM MD_Doctor a ");

		// Disabled doctors are not excluded here.
		sql.append("Where TenantID = ? And Code = ? ");
		params.add(CommonConfig.tenantId);
		params.add(code);

		if (!AppUtils.isNullOrEmpty(null)) {
			// 根据医院配置 查找科室关联医生的方式
			long lastConfigTime = getBasicLastTime("lastdeptdoctorupdate");
			if (lastConfigTime > CommonConfig.EPOCH_1900) {
				sql.append(" AND exists(select 1 from MD_Dept_Doctor r where r.TenantID = ? and r.DeptCode= ? and r.DoctorCode=a.Code) ");
				params.add(CommonConfig.tenantId);
			} else {
				sql.append(" AND DeptCode = ? ");
			}
			params.add(null);
		}

		sql.append(" Order By DeptCode, PY ");

		String[] whereArgs = new String[params.size()];
		params.toArray(whereArgs);

		return db.rawQuery(sql.toString(), whereArgs);
	}

	/**
	 * 按标签查询医生
	 */
	public JSONArray queryDoctorsByTag(String tenantId, String sortExpression,
			String tag) {

		SQLiteDatabase db = getDbHelper().getReadableDatabase();

		List<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();

		sql.append("select ID, Name, Sex , ExpertType, Expertises , DownDetail, Code, Tags, DeptCode ");
		// DeptName is the name of the first MD_Dept row whose code equals the doctor's DeptCode.
		sql.append(",(Select name from MD_Dept  where code = deptCode limit 1) As DeptName from MD_Doctor");
		// Unlike most methods here, this one takes the tenant from the tenantId argument.
		sql.append(" where TenantID=?");
		params.add(tenantId);

		// The tag match is a substring test, so tag "A" also matches Tags "ABC".
		sql.append(" and Tags like ? ");
		params.add("%" + tag + "%");

		if (!AppUtils.isNullOrEmpty(null)) {
			if (AppUtils.containsNonAscii(null)) {
				sql.append(" and Name like ? ");
				params.add("%" + null + "%");
			} else {
				sql.append(" and PY like ?");
				params.add("%" + null + "%");
			}
		}

		if (sortExpression != null && !"".equals(sortExpression)) {
			sql.append(" Order By ").append(sortExpression);
		}

		// Only the first 20 rows are returned; there is no offset parameter for later pages.
		sql.append(" limit 0,20");

		String[] whereArgs = new String[params.size()];
		params.toArray(whereArgs);

		Cursor c = db.rawQuery(sql.toString(), whereArgs);
		JSONArray entities = cursorToJsonArray(c, "");
		c.close();

		return entities;
	}

	/**
	 * 获取挂号列表
	 * @param userCode 为空时不按用户过滤
	 * @param id 为空时不按ID过滤
	 */
	public JSONArray queryBookings(String userCode, String id) {
		SQLiteDatabase db = getDbHelper().getReadableDatabase();
		List<String> params = new ArrayList<String>();

		StringBuffer sql = new StringBuffer();

		// Columns are renamed (BizDate, Price, Period, Type, SerialNo), and those names become the
		// keys of the resulting JSON.
		sql.append("Select b.ID, b.BookDate As BizDate");
		sql.append(", b.Amount As Price");
		sql.append(", b.TimeSection AS Period ");
		sql.append(", b.Category AS Type, b.Status");
		sql.append(", b.TimePire");
		sql.append(", b.PassWord");

		// 记录号码
		sql.append(", b.BookNo AS SerialNo "); 
		// 一位数的号码前补 0
		sql.append(", Case");
		// For example, BookNo "7" becomes "07" while "12" is unchanged; SerialNo above keeps the
		// raw value.
		sql.append(" When length(b.BookNo) = 1 THEN '0' || b.BookNo ");
		sql.append("       Else b.BookNo END As BookNo ");

		// 科室名称
		sql.append(", d.Name AS DeptName ");
		sql.append(", b.Desc ");
		sql.append(", b.Doctor AS DoctorCode");
		sql.append(", b.Dept AS DeptCode ");
		// 挂号人姓名
		sql.append(", b.Name AS PatName ");
	
		// 查询专家名称（就诊类型）
		sql.append(" , (Select f.Name From basicinfo f ");
		// Inside this subquery d means MD_Doctor, not the outer department alias, and the expert
		// name comes from the booked doctor's ExpertType.
		sql.append(" Inner Join MD_Doctor d ON d.ExpertType = f.Code");
		sql.append(" where f.Category = 'Doctor_Expertype'");
		sql.append(" and d.Code = b.Doctor Limit 1");
		sql.append(" ) AS ExpertName ");
		
		// 查询时间段
		sql.append(" , (select Name from basicinfo where Category = 'Regist_Period' and b.TimeSection = Code) AS PeriodName ");
		
		sql.append(" , b.PersonID, b.Sex, b.Phone, b.Address");
		
		sql.append(", b.Extra ");
		
		// The LEFT JOIN keeps bookings whose department row is missing; their DeptName is null.
		sql.append(" From booklist b LEFT Join MD_Dept d ");
		sql.append(" ON d.TenantID = b.TenantID and d.Code = b.Dept ");

		sql.append(" WHERE b.TenantID = ? ");
		params.add(CommonConfig.tenantId);

		// Only bookings with Status 1, 2 or 3 are listed.
		sql.append(" and b.Status in (1,2,3) ");

		if (!AppUtils.isNullOrEmpty(userCode)) {
			sql.append(" AND b.UserCode = ? ");
			params.add(userCode);
		}
		if (!AppUtils.isNullOrEmpty(id)) {
			sql.append(" AND b.ID = ? ");
			params.add(id);
		}
		// Newest booking date first.
		sql.append(" Order By b.BookDate Desc ");

		String[] whereArgs = new String[params.size()];
		params.toArray(whereArgs);
		Cursor cs = db.rawQuery(sql.toString(), whereArgs);

		// Callers receive null when no cursor was obtained.
		JSONArray jsonArray = null;

		if (cs != null) {
			jsonArray = cursorToJsonArray(cs, "");
			cs.close();
		}

		return jsonArray;
	}

	/**
	 * 查询当前患者Bind是否有效 Boolean格式
	 */
	public boolean isPatBindEnabled(String userCode, String patAccountId,
			String module) {
		// Only the first binding row is examined. The result is true when its Status is 1, and
		// false when the Status differs or no binding exists.
		Cursor c = queryPatBinds(userCode, patAccountId, module);
		boolean v = false;
		if (c != null) {
			c.moveToFirst();
			if (!c.isAfterLast()) {
				int i = c.getInt(c.getColumnIndex("Status"));
				v = (i == 1);
			}
			c.close();
		}
		return v;
	}

	/**
	 * 查询当前某一患者下所有的Bind信息
	 */
	public Cursor queryPatBinds(String userCode, String patAccountID, String module) {
		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();

		// A binding is matched on tenant, module, user and account together; with no ORDER BY, the
		// row order is unspecified.
		return db.query("PatBind", new String[] {"CardNo", "Sfzh", "Zyh", "Fph", "Status, Name", "PatID"}, "TenantID = ? and Module = ? and UserCode = ? and PatAccountID = ? ", new String[] {CommonConfig.tenantId, module, userCode, patAccountID}, null, null, null);
	}

	/**
	 * 查询当前患者就诊详情
	 */
	public Cursor queryCureSummaries(String module, String cureNo, String category) {
		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();

		StringBuilder sql = new StringBuilder();

		List<String> params = new ArrayList<String>();

		// A category of "-1" returns every summary of the visit; any other value returns only that
		// category.
		if ("-1".equals(category)) {
			sql.append("Select a._id, a.ID, a.Module, a.Category, b.Name, a.Value1, a.Value2 ");
			// The basicinfo join's placeholder comes first in the text, so "SummaryCaption" is
			// bound first. The left join keeps summaries that have no caption, leaving b.Name
			// null.
			sql.append(" From CureSummary a left join basicinfo b on a.TenantID=b.TenantID and b.Category=? and a.Category=b.Code ");
			sql.append(" Where a.TenantID = ? and Module=? and a.CureNo=? ");
			params.add("SummaryCaption");
			params.add(CommonConfig.tenantId);
			params.add(module);
			params.add(cureNo);
		} else {
			sql.append("Select a._id, a.ID, a.Module, a.Category, b.Name, a.Value1, a.Value2 ");
			sql.append(" From CureSummary a left join basicinfo b on a.TenantID=b.TenantID and b.Category=? and a.Category=b.Code ");
			sql.append(" Where a.TenantID = ? and Module=? and a.CureNo=? and a.Category = ? ");
			params.add("SummaryCaption");
			params.add(CommonConfig.tenantId);
			params.add(module);
			params.add(cureNo);
			params.add(category);
		}

		// Summary lines keep their configured Ord order.
		sql.append(" Order By a.Ord ");

		String[] whereArgs = new String[params.size()];
		params.toArray(whereArgs);

		Cursor c = db.rawQuery(sql.toString(), whereArgs);
		return c;
	}

	/**
	 * 查询表单
	 * 
	 * @param reserved2
	 * @param reserved1
	 *            -1 表示不限
	 * @param category
	 *            -1 表示不限
	 * @param sheetCode
	 *            -1 表示不限
	 */
	public Cursor querySheets(String reserved2, String reserved1,
			String category, String sheetCode) {

		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		List<String> params = new ArrayList<String>();

		sql.append("SELECT a._id, a.ID, a.SheetCode, b.Name SheetName");
		sql.append(", a.BizTime, a.TotalValue, a.Status");
		sql.append(", a.OP_Update, a.OP_Update Op_Name, b.HasSub, b.NeedCheck, a.OP_Create");
		sql.append(" From sheet");

		// A concrete category uses an inner join, so only sheets whose definition has that
		// category remain. "-1" uses a left outer join, so sheets without an md_sheet row still
		// appear, with a null SheetName.
		if (!"-1".equals(category)) {
			sql.append(" a join ");
		} else {
			sql.append(" a left outer join ");
		}

		sql.append("md_sheet b on a.TenantID = b.TenantID and a.SheetCode = b.Code ");

		if (!"-1".equals(category)) {
			// The category condition sits in the ON clause, so its value is bound before tenant
			// and reserved2.
			sql.append(" and b.Category = ? ");
			params.add(category);
		}

		sql.append(" Where a.TenantID = ?");
		// reserved2 has no "-1" escape and is always compared.
		sql.append(" and a.Reserved2 = ? ");
		params.add(CommonConfig.tenantId);
		params.add(reserved2);

		// Only top-level sheets, those whose ParentSheetID is '-1', are listed.
		sql.append(" and a.ParentSheetID = '-1' ");

		if (!"-1".equals(sheetCode)) {
			sql.append(" and a.SheetCode = ? ");
			params.add(sheetCode);
		}

		if (!"-1".equals(reserved1)) {
			sql.append(" and Reserved1 = ? ");
			params.add(reserved1);
		}

		sql.append(" and a.Canceled = 0");

		// 排除 UpdateFlag 为 3 和 -3 的表单
		sql.append(" and a.UpdateFlag <> 3");
		sql.append(" and a.UpdateFlag <> -3");

		// Newest business time first.
		sql.append(" Order by BizTime desc");

		String[] whereArgs = new String[params.size()];
		params.toArray(whereArgs);
		Cursor c = db.rawQuery(sql.toString(), whereArgs);

		return c;
	}

	/**
	 * 查询消息列表 (公共消息及发给指定接收人的消息)
	 */
	public Cursor queryMessages(String receiver) {

		List<String> params = new ArrayList<String>();

		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();

		StringBuilder sql = new StringBuilder();

		sql.append("Select _id, Sender, Receiver, MsgType, Subject, Content, TS_Create, Status, ID ");
		sql.append(" From msgdata Where TenantID = ? ");
		// The bracket opened here closes after the optional receiver test, so the tenant filter
		// covers both broadcast messages (Receiver null or empty) and messages addressed to the
		// receiver.
		sql.append(" AND (ifnull(Receiver, '') = '' ");
		params.add(CommonConfig.tenantId);

		if (!AppUtils.isNullOrEmpty(receiver)) {
			sql.append(" OR Receiver = ? ");
			params.add(receiver);
		}

		sql.append(" ) ");

		if (!AppUtils.isNullOrEmpty(null)) {
			sql.append(" AND Status = ? ");
			params.add(null);
		} else {
			sql.append(" AND Status >= 0 ");
		}

		// Sorted by Status ascending, then newest first within each status.
		sql.append(" Order By Status, TS_Create desc ");

		String[] whereArgs = new String[params.size()];
		params.toArray(whereArgs);

		return db.rawQuery(sql.toString(), whereArgs);
	}

	/**
	 * 查询未读消息数
	 */
	public int countUnreadMessages(String receiver) {

		List<String> params = new ArrayList<String>();

		SQLiteDatabase db = this.getDbHelper().getReadableDatabase();

		StringBuilder sql = new StringBuilder();

		// Unread means Status 0; the receiver scope is the same as in queryMessages.
		sql.append("Select Count(*) From msgdata Where Status = 0 AND TenantID = ? ");
		sql.append(" AND (ifnull(Receiver, '') = '' ");
		params.add(CommonConfig.tenantId);

		if (!AppUtils.isNullOrEmpty(receiver)) {
			sql.append(" OR Receiver = ? ");
			params.add(receiver);
		}

		sql.append(" ) ");

		String[] whereArgs = new String[params.size()];
		params.toArray(whereArgs);

		Cursor c = db.rawQuery(sql.toString(), whereArgs);
		// The count starts at 0 and stays 0 if no cursor or no row comes back.
		int count = 0;
		if (c != null) {
			c.moveToFirst();
			if (!c.isAfterLast())
				count = c.getInt(0);
			c.close();
		}
		return count;
	}
}

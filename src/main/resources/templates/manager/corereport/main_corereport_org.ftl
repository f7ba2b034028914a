<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>单位报表</title>
</head>
<body>
<h2>单位报表</h2>
<p id="state"></p>
<table border="1" cellspacing="0" cellpadding="4">
	<thead><tr><th>基准日</th><th>名称</th><th>单位</th><th>报表</th><th>状态</th><th></th></tr></thead>
	<tbody id="list"></tbody>
</table>
<h3>流程日志</h3>
<table border="1" cellspacing="0" cellpadding="4"><tbody id="log"></tbody></table>
<h3>待办</h3>
<ul id="daib"></ul>
<script>
var base = '${rc.contextPath}/manager/', rows = [], AUD = ['未提交', '已提交', '审核通过', '已退回'];
function call(method, url, body) {
	var opt = {method: method, headers: {'Content-Type': 'application/json'}};
	if (body) opt.body = JSON.stringify(body);
	return fetch(base + url, opt).then(function (r) {
		return r.json().then(function (ret) { return r.ok ? ret : {state: 'ERROR', msg: ret.message || ret.error}; },
			function () { return {state: 'ERROR', msg: 'HTTP ' + r.status}; });
	}).then(function (ret) {
		document.getElementById('state').textContent = ret.state + ' ' + (ret.msg || '');
		return ret;
	});
}
function load() {
	fetch(base + 'coreauditreport/reportlist', {method: 'POST'}).then(function (r) { return r.json(); }).then(function (ret) {
		rows = ret.obj || [];
		document.getElementById('list').innerHTML = rows.map(function (r, i) {
			return '<tr><td>' + r.JIZR + '</td><td>' + (r.OBJNAME || '') + '</td><td>' + (r.ORGNAME || '') + '</td><td>'
				+ (r.report ? r.report.REP_MINGC : '') + '</td><td>' + (AUD[r.SYS_AUDFLAG] || r.SYS_AUDFLAG) + '</td><td>'
				+ '<button onclick="init(' + i + ')">提数</button> <button onclick="submit(' + i + ')">提交</button> '
				+ '<button onclick="log(\'' + (r.SYS_PID || '') + '\')">流程日志</button></td></tr>';
		}).join('');
	});
	fetch(base + 'coremessage/query').then(function (r) { return r.json(); }).then(function (ret) {
		document.getElementById('daib').innerHTML = (ret.obj || []).map(function (m) {
			return '<li>' + (m.miaos || (m.FUNCTION_ID + '：' + m.CNT + '个事务待处理')) + '</li>';
		}).join('');
	});
}
function init(i) {
	call('POST', 'coreauditreport/initreportdata', {RptInitData_Class: 'com.ralmedex.manager.service.impl.CoreFwReportServiceImpl',
		RWID: rows[i].RWID, RPT_TYPE: '0'});
}
function submit(i) { call('POST', 'coreauditreport/orgsubmit', {RWID: rows[i].RWID}).then(load); }
function log(pid) {
	call('POST', 'coreauditreport/query/processlog', {SYS_PID: pid}).then(function (ret) {
		document.getElementById('log').innerHTML = (ret.obj || []).map(function (l) {
			return '<tr><td>' + (l.SYS_CREATETIME ? new Date(l.SYS_CREATETIME).toLocaleString() : '') + '</td><td>' + (l.ORG_NAME || '')
				+ '</td><td>' + (l.NAME_ROLE || '') + '</td><td>' + (l.USER_OPERATE || '') + '</td><td>' + (l.MESSAGE || '') + '</td></tr>';
		}).join('');
	});
}
load();
</script>
</body>
</html>

<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>主管审核</title>
</head>
<body>
<h2>主管审核</h2>
<p>本单位报表 <select id="mine" onchange="loadOrgs()"></select>
	<button onclick="zgsubmit()">提交上级</button>
	<button onclick="log(mine().SYS_PID)">流程日志</button> <span id="state"></span></p>
<p>意见 <input id="comment" size="60"> 退回给 <select id="flag"><option value="0">单位经办(101)</option><option value="1">主管(102)</option></select></p>
<table border="1" cellspacing="0" cellpadding="4">
	<thead><tr><th>下级单位</th><th>状态</th><th></th></tr></thead>
	<tbody id="list"></tbody>
</table>
<h3>流程日志</h3>
<table border="1" cellspacing="0" cellpadding="4"><tbody id="log"></tbody></table>
<h3>待办</h3>
<ul id="daib"></ul>
<script>
var base = '${rc.contextPath}/manager/', reports = [], orgs = [], AUD = ['未提交', '已提交', '审核通过', '已退回'];
function call(method, url, body) {
	var opt = {method: method, headers: {'Content-Type': 'application/json'}};
	if (body) opt.body = JSON.stringify(body);
	return fetch(base + url, opt).then(function (r) {
		return r.json().then(function (ret) { return r.ok ? ret : {state: 'ERROR', msg: ret.message || ret.error}; },
			function () { return {state: 'ERROR', msg: 'HTTP ' + r.status}; });
	}).then(function (ret) {
		if (method === 'POST') document.getElementById('state').textContent = ret.state + ' ' + (ret.msg || '');
		return ret;
	});
}
function val(id) { return document.getElementById(id).value; }
function mine() { return reports[document.getElementById('mine').selectedIndex] || {}; }
function load() {
	fetch(base + 'coreauditreport/reportlist', {method: 'POST'}).then(function (r) { return r.json(); }).then(function (ret) {
		var sel = document.getElementById('mine'), i = sel.selectedIndex;
		reports = ret.obj || [];
		sel.innerHTML = reports.map(function (r) {
			return '<option>' + r.JIZR + ' ' + (r.OBJNAME || '') + ' ' + (AUD[r.SYS_AUDFLAG] || r.SYS_AUDFLAG) + '</option>';
		}).join('');
		sel.selectedIndex = Math.max(i, 0);
		loadOrgs();
	});
	call('GET', 'coremessage/query').then(function (ret) {
		document.getElementById('daib').innerHTML = (ret.obj || []).map(function (m) {
			return '<li>' + (m.miaos || (m.FUNCTION_ID + '：' + m.CNT + '个事务待处理')) + '</li>';
		}).join('');
	});
}
function loadOrgs() {
	var m = mine();
	if (!m.RWID) return;
	call('GET', 'coreauditreport/querystatus?SYS_PARENTID=' + m.ORGID + '&JIZR=' + m.JIZR).then(function (ret) {
		return Promise.all(Object.keys(ret.obj || {}).map(function (orgId) {
			return call('GET', 'coreauditreport/query?ORGID=' + orgId + '&JIZR=' + m.JIZR).then(function (r) { return r.obj; });
		}));
	}).then(function (list) {
		orgs = list.filter(function (r) { return r; });
		document.getElementById('list').innerHTML = orgs.map(function (r, i) {
			return '<tr><td>' + r.ORGNAME + '</td><td>' + (AUD[r.SYS_AUDFLAG] || r.SYS_AUDFLAG) + '</td><td>'
				+ '<button onclick="audit(' + i + ', \'2\')">通过</button> <button onclick="audit(' + i + ', \'3\')">退回</button> '
				+ '<button onclick="back(' + i + ')">直接退回</button> <button onclick="log(\'' + (r.SYS_PID || '') + '\')">流程日志</button></td></tr>';
		}).join('');
	});
}
function audit(i, confirm) {
	call('POST', 'coreauditreport/audit', {ORG_RWID: orgs[i].RWID, ZG_RWID: mine().RWID, confirm: confirm,
		zl_flag: val('flag'), comment: val('comment')}).then(load);
}
function back(i) { call('POST', 'coreauditreport/back', {RWID: orgs[i].RWID, zg_flag: val('flag'), comment: val('comment')}).then(load); }
function zgsubmit() { call('POST', 'coreauditreport/zgsubmit', {RWID: mine().RWID}).then(load); }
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

<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>报表基准日</title>
</head>
<body>
<h2>报表基准日</h2>
<form id="f" onsubmit="save(); return false;">
	<input type="hidden" name="RWID">
	编号 <input name="OBJCODE" size="12"> 名称 <input name="OBJNAME"> 基准日 <input name="JIZR" size="10" placeholder="YYYYMM">
	报表名称 <input name="REPORT_NAME">
	<button>保存</button> <button type="button" onclick="f.reset()">新建</button>
</form>
<p>发布方式 <select id="strategy">
	<option value="com.ralmedex.manager.service.impl.CoreRptJzrAllPublishStrategy">全部单位</option>
	<option value="com.ralmedex.manager.service.impl.CoreFwReportServiceImpl">分支机构报表</option>
</select> <span id="state"></span></p>
<table border="1" cellspacing="0" cellpadding="4">
	<thead><tr><th>编号</th><th>名称</th><th>基准日</th><th>报表名称</th><th>状态</th><th></th></tr></thead>
	<tbody id="list"></tbody>
</table>
<script>
var base = '${rc.contextPath}/manager/rpt/jzr/', f = document.getElementById('f'), rows = [];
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
	fetch(base + 'query', {method: 'POST'}).then(function (r) { return r.json(); }).then(function (ret) {
		rows = ret.obj || [];
		document.getElementById('list').innerHTML = rows.map(function (r, i) {
			return '<tr><td>' + (r.OBJCODE || '') + '</td><td>' + (r.OBJNAME || '') + '</td><td>' + r.JIZR + '</td><td>'
				+ (r.REPORT_NAME || '') + '</td><td>' + (r.SYS_STATUS == 1 ? '已发布' : '未发布') + '</td><td>'
				+ '<button onclick="edit(' + i + ')">修改</button> <button onclick="remove(' + i + ')">删除</button> '
				+ '<button onclick="publish(' + i + ')">发布</button></td></tr>';
		}).join('');
	});
}
function save() {
	var v = {};
	['RWID', 'OBJCODE', 'OBJNAME', 'JIZR', 'REPORT_NAME'].forEach(function (k) { v[k] = f[k].value; });
	call('GET', 'check?JIZR=' + encodeURIComponent(v.JIZR) + '&RWID=' + v.RWID).then(function (ret) {
		if (ret.state !== 'OK') return;
		(v.RWID ? call('POST', 'modify', v) : (delete v.RWID, call('PUT', 'add', v))).then(function () { f.reset(); load(); });
	});
}
function edit(i) { ['RWID', 'OBJCODE', 'OBJNAME', 'JIZR', 'REPORT_NAME'].forEach(function (k) { f[k].value = rows[i][k] || ''; }); }
function remove(i) { if (confirm('删除？')) call('DELETE', 'remove', {ids: rows[i].RWID}).then(load); }
function publish(i) {
	call('GET', 'publish?RWID=' + rows[i].RWID + '&PUBLISHSTRATEGY_CLASS=' + document.getElementById('strategy').value).then(load);
}
load();
</script>
</body>
</html>

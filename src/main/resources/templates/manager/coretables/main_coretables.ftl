<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>数据模型</title>
<style>
table { border-collapse: collapse; margin: 4px 0; }
td, th { border: 1px solid #999; padding: 2px 6px; }
tr.sel { background: #cde; }
fieldset { margin: 8px 0; }
</style>
</head>
<body>
<h2>数据模型</h2>
<p id="state"></p>
<fieldset><legend>表模型</legend>
	<div id="tables"></div>
	<form id="tablesForm"></form>
	<button onclick="save('tables', 'add')">新增</button>
	<button onclick="save('tables', 'modify')">修改</button>
	<button onclick="removeRow('tables')">删除</button>
	<button onclick="toDb()">同步到数据库</button>
	<button onclick="send('GET', 'syncmodle').then(load.bind(null, 'tables'))">同步全部表</button>
	<br>数据过滤条件 <input id="dataFilterCnd" size="30">
	<button onclick="exportChecked()">导出选中</button>
	<button onclick="download(fetch(base + 'exportallmodel'))">导出全部</button>
	<input type="file" id="zip" accept=".zip"><button onclick="importZip()">导入</button>
</fieldset>
<fieldset><legend>字段</legend><div id="columns"></div><form id="columnsForm"></form>
	<button onclick="save('columns', 'add')">新增</button>
	<button onclick="save('columns', 'modify')">修改</button>
	<button onclick="removeRow('columns')">删除</button>
</fieldset>
<fieldset><legend>索引</legend><div id="indexs"></div><form id="indexsForm"></form>
	<button onclick="save('indexs', 'add')">新增</button>
	<button onclick="save('indexs', 'modify')">修改</button>
	<button onclick="removeRow('indexs')">删除</button>
</fieldset>
<fieldset><legend>关联</legend><div id="links"></div><form id="linksForm"></form>
	<button onclick="save('links', 'add')">新增</button>
	<button onclick="save('links', 'modify')">修改</button>
	<button onclick="removeRow('links')">删除</button>
</fieldset>
<datalist id="types"></datalist>
<script>
var ctx = '${rc.contextPath}', base = ctx + '/manager/coretables/';
// 各部分：接口地址、所属表字段、字段列表 [名称, 标题, 默认值]
var parts = {
	tables: {url: base, fields: [['MX_BIANH', '表编号'], ['MX_MINGC', '表名称'], ['MX_ZHUJZD', '主键字段', 'RWID'],
		['MX_BIAOLX', '类型(0普通 1树 2目录)', '0'], ['SYS_PARENTID', '上级目录RWID'], ['SYS_SORT', '排序', '0'], ['MX_SHIFCJ', '已创建', '0']]},
	columns: {url: ctx + '/manager/coretablescolumn/', tb: 'MXZD_TABLEID', fields: [['MXZD_BIANH', '字段编号'],
		['MXZD_MINGC', '字段名称'], ['MXZD_ZIDLX', '类型', 'STRING(X)'], ['MXZD_ZIDCD', '长度', '50'], ['MXZD_XIAOSJD', '小数位'],
		['MXZD_YUNXWK', '允许为空(0/1)', '1'], ['MXZD_SHIFWY', '唯一(0/1)', '0'], ['MXZD_MORZ', '默认值'], ['SYS_SORT', '排序', '10'], ['MXZD_SHIFCJ', '已创建', '0']]},
	indexs: {url: ctx + '/manager/coretablesindex/', tb: 'MXSY_TABLEID', fields: [['MXSY_BIANH', '索引编号'],
		['MXSY_ZIDLB', '字段(逗号分隔)'], ['MXSY_SHIFWY', '唯一(0/1)', '0'], ['SYS_SORT', '排序', '0'], ['MXSY_SHIFCJ', '已创建', '0']]},
	links: {url: ctx + '/manager/coretableslink/', tb: 'MXYS_TABLEID', fields: [['MXYS_BIANH', '约束编号'],
		['MXYS_XUYGLZD', '本表字段'], ['MXYS_GUANLB', '关联表'], ['MXYS_GUANLBZD', '关联表字段'], ['MXYS_GUANLBLX', '关联类型', '0'],
		['SYS_SORT', '排序', '0'], ['MXYS_SHIFCJ', '已创建', '0']]}
};
var tableId = null;

function show(text) { document.getElementById('state').textContent = text; }
// 调用接口；返回 RetVo，失败时显示状态与返回内容
function send(method, url, body) {
	var opt = {method: method};
	if (body instanceof FormData) { opt.body = body; }
	else if (body) { opt.headers = {'Content-Type': 'application/json'}; opt.body = JSON.stringify(body); }
	return fetch(url.charAt(0) === '/' ? url : base + url, opt).then(function (r) {
		return r.text().then(function (t) {
			var ret;
			try { ret = JSON.parse(t); } catch (e) { ret = {state: 'ERROR', msg: r.status + ' ' + t}; }
			if (!r.ok) { ret = {state: 'ERROR', msg: r.status + ' ' + (ret.message || ret.error || t)}; }
			show(ret.state + ' ' + (ret.msg || ''));
			return ret.state === 'OK' ? ret : new Promise(function () {}); // 出错时不再继续
		});
	});
}
function form(name) {
	var f = document.getElementById(name + 'Form');
	if (!f.innerHTML) {
		parts[name].fields.forEach(function (fd) {
			f.insertAdjacentHTML('beforeend', fd[1] + ' <input name="' + fd[0] + '" value="' + (fd[2] || '') + '" size="12"'
				+ (fd[0] === 'MXZD_ZIDLX' ? ' list="types"' : '') + '> ');
		});
	}
	return f;
}
function load(name) {
	var p = parts[name];
	if (p.tb && !tableId) { return; }
	send('GET', p.url + 'query' + (p.tb ? '?' + p.tb + '=' + tableId : '')).then(function (ret) {
		var rows = ret.obj || [], html = '<table><tr>' + (name === 'tables' ? '<th></th>' : '');
		p.fields.forEach(function (fd) { html += '<th>' + fd[1] + '</th>'; });
		p.rows = rows;
		rows.forEach(function (row, i) {
			html += '<tr onclick="pick(\'' + name + '\',' + i + ', this)"' + (name === 'tables' && row.RWID === tableId ? ' class="sel"' : '') + '>'
				+ (name === 'tables' ? '<td><input type="checkbox" value="' + row.RWID + '" onclick="event.stopPropagation()"></td>' : '');
			p.fields.forEach(function (fd) { html += '<td>' + (row[fd[0]] == null ? '' : row[fd[0]]) + '</td>'; });
		});
		document.getElementById(name).innerHTML = html + '</table>';
		form(name);
	});
}
function pick(name, i, tr) {
	var p = parts[name], f = form(name);
	p.row = p.rows[i];
	Array.prototype.forEach.call(tr.parentNode.children, function (r) { r.className = r === tr ? 'sel' : ''; });
	p.fields.forEach(function (fd) { f[fd[0]].value = p.row[fd[0]] == null ? '' : p.row[fd[0]]; });
	if (name === 'tables') { tableId = p.row.RWID; ['columns', 'indexs', 'links'].forEach(load); }
}
function values(name, row) {
	var f = form(name), v = Object.assign({}, row || {});
	parts[name].fields.forEach(function (fd) { v[fd[0]] = f[fd[0]].value === '' ? null : f[fd[0]].value; });
	if (parts[name].tb) { v[parts[name].tb] = tableId; }
	return v;
}
// 保存前用接口检查表名、字段名是否为空或已存在
var nameChecks = {tables: ['querytablenameexists', 'MX_BIANH'], columns: ['querycolumnnameexists', 'MXZD_BIANH']};
function save(name, action) {
	var p = parts[name], c = nameChecks[name];
	if (action === 'modify' && !p.row) { return show('请先选择一行'); }
	var v = values(name, action === 'modify' ? p.row : null);
	if (action === 'add') { // 新增的行尚未创建到数据库
		delete v.RWID;
		Object.keys(v).forEach(function (k) { if (/SHIFCJ$/.test(k)) { v[k] = 0; } });
	}
	if (c && !v[c[1]]) { return show('ERROR 编号不能为空'); }
	var exists = Promise.resolve({});
	if (c) {
		var check = {RWID: v.RWID, MXZD_TABLEID: tableId};
		check[c[1]] = v[c[1]];
		exists = fetch(p.url + c[0], {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(check)})
			.then(function (r) { return r.json(); });
	}
	exists.then(function (ret) {
		if (ret.state === 'OK') { return show('ERROR ' + ret.msg); }
		send(action === 'add' ? 'PUT' : 'POST', p.url + action, v).then(function () { reload(name); });
	});
}
function removeRow(name) {
	var p = parts[name];
	if (!p.row || !confirm('删除 ' + JSON.stringify(p.row[p.fields[0][0]]) + '？')) { return; }
	send('DELETE', p.url + 'remove', {id: p.row.RWID}).then(function () {
		if (name === 'tables') { tableId = null; }
		p.row = null;
		reload(name);
	});
}
function reload(name) {
	load(name);
	if (name === 'tables') { ['columns', 'indexs', 'links'].forEach(function (n) { document.getElementById(n).innerHTML = ''; load(n); }); }
}
function toDb() {
	if (!tableId) { return show('请先选择表'); }
	send('POST', 'modifytodb', {tbid: tableId}).then(function () { reload('tables'); });
}
// 下载：返回 JSON 时为错误信息，否则保存为 model.zip
function download(request) {
	request.then(function (r) {
		if ((r.headers.get('Content-Type') || '').indexOf('json') >= 0 || !r.ok) {
			return r.text().then(function (t) { show(r.status + ' ' + t); });
		}
		return r.blob().then(function (b) {
			var a = document.createElement('a');
			a.href = URL.createObjectURL(b);
			a.download = 'model.zip';
			a.click();
			show('OK 已导出');
		});
	});
}
function exportChecked() {
	var cnd = document.getElementById('dataFilterCnd').value, tbs = [];
	document.querySelectorAll('#tables input:checked').forEach(function (c) { tbs.push({RWID: c.value, dataFilterCnd: cnd}); });
	var body = new URLSearchParams();
	body.append('tbids', tbs.length ? JSON.stringify(tbs) : '');
	download(fetch(base + 'exportmodel', {method: 'POST', body: body}));
}
function importZip() {
	var file = document.getElementById('zip').files[0];
	if (!file) { return show('请选择 zip 文件'); }
	var data = new FormData();
	data.append('file', file);
	send('POST', 'importmodel', data).then(function () { reload('tables'); });
}
load('tables');
// 字段类型字典
send('GET', ctx + '/manager/coretablescolumn/queryfielddatatypeList?RWID=CD823A8C5E4341EC8DD8298A20D4CFCB').then(function (ret) {
	ret.obj.forEach(function (kv) { document.getElementById('types').insertAdjacentHTML('beforeend', '<option value="' + kv.CODE + '">' + kv.VALUE); });
});
</script>
</body>
</html>

<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>平台设置</title>
<style>table{border-collapse:collapse}td,th{border:1px solid #ccc;padding:2px 6px;vertical-align:top}</style>
</head>
<body>
<h2>平台设置</h2>
<p>单位ID <input id="orgid" size="36" value="9C876276D8884BFF94DF343E2A4EED7D"> （9C876276D8884BFF94DF343E2A4EED7D 为通用单位）
<button onclick="load()">查询</button> 当前主题：<span id="theme"></span></p>
<table id="list"></table>
<script>
var base = '${rc.contextPath}/manager/coresysopt/';
function api(url, method, body, form) {
	var opt = {method: method};
	if (form) { opt.body = body instanceof FormData ? body : new URLSearchParams(body); }
	else if (body) { opt.headers = {'Content-Type': 'application/json'}; opt.body = JSON.stringify(body); }
	return fetch(base + url, opt).then(function (r) { return r.json(); }).then(function (ret) {
		if (ret.state !== 'OK') { alert(ret.msg || ret.message || ret.error || '操作失败'); throw ret; }
		return ret;
	});
}
function esc(s) { return s == null ? '' : String(s).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
function orgid() { return document.getElementById('orgid').value.trim(); }
function load() {
	api('query', 'POST', {orgid: orgid()}, true).then(function (ret) {
		var t = document.getElementById('list');
		t.innerHTML = '<tr><th>设置项</th><th>键</th><th>值</th><th>备注</th><th></th></tr>';
		ret.obj.forEach(function (o) { row(t.insertRow(), o); });
	});
	api('querytheme', 'POST').then(function (ret) { document.getElementById('theme').textContent = ret.obj || '（无）'; });
}
function row(tr, o) {
	var editor, themes = [];
	if (o.XTYPE === 'theme') {
		themes = JSON.parse(o.XTYPE_CV || '[]');
		editor = '<select>' + themes.map(function (th) { return '<option value="' + esc(th.id) + '">' + esc(th.name) + '</option>'; }).join('') + '</select>'
			+ ' <button class="rm">删除所选主题</button>';
	} else if (o.XTYPE === 'script') {
		editor = '<textarea rows="3" cols="50"></textarea>';
	} else {
		editor = '<input size="40">' + (o.XTYPE === 'file' ? ' <input type="file"> <button class="up">上传</button>' : '');
	}
	tr.innerHTML = '<td>' + esc(o.TITLE) + '</td><td>' + esc(o.k) + '</td><td>' + editor + '</td><td>' + esc(o.BEIZ) + '</td><td><button class="save">保存</button></td>';
	var input = tr.querySelector('select,textarea,input');
	input.value = o.v == null ? '' : o.v;
	tr.querySelector('.save').onclick = function () {
		api('modify', 'POST', {RWID: o.RWID, TITLE: o.TITLE, ORGID: orgid(), v: input.value}).then(load);
	};
	if (tr.querySelector('.up')) tr.querySelector('.up').onclick = function () {
		var fd = new FormData();
		fd.append('file', tr.querySelector('input[type=file]').files[0]);
		api('uploadfile', 'POST', fd, true).then(function (ret) { input.value = ret.obj.value; });
	};
	if (tr.querySelector('.rm')) tr.querySelector('.rm').onclick = function () {
		var left = themes.filter(function (th) { return th.id !== input.value; });
		api('removetheme', 'POST', {id: input.value, entity: {RWID: o.RWID, TITLE: o.TITLE, ORGID: orgid(), XTYPE_CV: JSON.stringify(left)}}).then(load);
	};
}
load();
</script>
</body>
</html>

<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>首页设计</title>
</head>
<body>
<h2>首页设计 <span id="name"></span></h2>
<p>勾选首页上的模块（当前用户有权的模块资源），按顺序显示：</p>
<div id="modules"></div>
<p>首页内容 HP_CONTENT（模块数组，zlRwid 为资源编号）：<br><textarea id="content" rows="8" cols="100"></textarea></p>
<button onclick="fill()">按勾选生成内容</button>
<button onclick="save()">保存</button>
<a id="preview" target="_blank">预览</a>
<span id="state"></span>
<script>
var base = '${rc.contextPath}/manager/corehomepage/', rwid = '${((homepage.RWID)!'')?js_string}', modules = [];
document.getElementById('preview').href = base + 'preview?RWID=' + rwid;
function get(url) { return fetch(base + url).then(function (r) { return r.json(); }); }
function fill() {
	var checked = [].map.call(document.querySelectorAll('#modules input:checked'), function (c) { return modules[c.value]; });
	document.getElementById('content').value = JSON.stringify(checked.map(function (m) {
		return {zlRwid: m.RESRWID, title: m.OBJNAME, url: m.RES_ACTION};
	}));
}
function save() {
	var content = document.getElementById('content').value, ids = [];
	try { JSON.parse(content || '[]').forEach(function (m) { ids.push(m.zlRwid); }); }
	catch (e) { document.getElementById('state').textContent = '内容不是JSON数组'; return; }
	fetch(base + 'hpcontent/modify', {method: 'POST', headers: {'Content-Type': 'application/json'},
		body: JSON.stringify({RWID: rwid, HP_CONTENT: content, RES_IDS: ids.join(',')})})
		.then(function (r) { return r.json(); })
		.then(function (ret) { document.getElementById('state').textContent = ret.state + ' ' + ret.msg; });
}
get('querybyid?RWID=' + rwid).then(function (ret) {
	document.getElementById('name').textContent = ret.obj ? ret.obj.OBJCODE + ' ' + (ret.obj.OBJNAME || '') : '';
});
Promise.all([get('modules'), get('hpcontent/query?RWID=' + rwid)]).then(function (rets) {
	modules = rets[0].obj || [];
	var content = rets[1].obj || '', chosen = {};
	document.getElementById('content').value = content;
	try { JSON.parse(content || '[]').forEach(function (m) { chosen[m.zlRwid] = true; }); } catch (e) {}
	document.getElementById('modules').innerHTML = modules.map(function (m, i) {
		return '<label><input type="checkbox" value="' + i + '"' + (chosen[m.RESRWID] ? ' checked' : '') + '> '
			+ String(m.OBJNAME).replace(/</g, '&lt;') + '</label><br>';
	}).join('') || '（当前用户没有模块资源）';
});
</script>
</body>
</html>

<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>首页</title>
<style>
.module { display: inline-block; vertical-align: top; width: 45%; margin: 6px; border: 1px solid #999; }
.module h3 { margin: 0; padding: 4px; background: #eee; }
.module iframe { width: 100%; height: 300px; border: 0; }
</style>
</head>
<body>
<h2 id="name"></h2>
<div id="modules"></div>
<script>
var base = '${rc.contextPath}/manager/corehomepage/', rwid = '${(RWID!'')?js_string}';
function esc(v) { return v == null ? '' : String(v).replace(/&/g, '&amp;').replace(/"/g, '&quot;').replace(/</g, '&lt;'); }
fetch(base + 'querybyid?RWID=' + rwid).then(function (r) { return r.json(); }).then(function (ret) {
	var hp = ret.obj || {}, auth = hp.RESAUTHMAP || {}, list = [];
	document.getElementById('name').textContent = hp.OBJNAME || '';
	try { list = JSON.parse(hp.HP_CONTENT || '[]'); } catch (e) {}
	// 只显示当前用户有权的模块，地址取其资源动作
	document.getElementById('modules').innerHTML = list.filter(function (m) { return m && auth[m.zlRwid]; }).map(function (m) {
		var url = auth[m.zlRwid] !== '1' ? auth[m.zlRwid] : m.url;
		return '<div class="module"><h3>' + esc(m.title) + '</h3>' + (url ? '<iframe src="' + esc(url) + '"></iframe>' : '') + '</div>';
	}).join('');
});
</script>
</body>
</html>

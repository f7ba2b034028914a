<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>服务器监控</title>
</head>
<body>
<h2>服务器监控</h2>
<p>内存使用率：<b id="memory"></b> CPU使用率：<b id="cpu"></b> <button onclick="load()">刷新</button></p>
<ul id="disc"></ul>
<script>
var base = '${rc.contextPath}/manager/server/';
function post(url) { return fetch(base + url, {method: 'POST'}).then(function (r) { return r.json(); }); }
function load() {
	post('query').then(function (ret) {
		document.getElementById('memory').textContent = ret.obj.memory;
		document.getElementById('cpu').textContent = ret.obj.cpu;
	});
	post('querydisc').then(function (ret) {
		document.getElementById('disc').innerHTML = ret.obj.map(function (d) { return '<li>' + d.name + '：' + d.value + '（' + d.desc + '）</li>'; }).join('');
	});
}
load();
</script>
</body>
</html>

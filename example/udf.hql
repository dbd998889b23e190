-- 示例：在 Hive 里注册并调用每个函数（README 里有运行命令）
CREATE TABLE IF NOT EXISTS logs (
  uid STRING, dt STRING, ts STRING, page STRING, refer STRING,
  url STRING, url_path STRING, status STRING, ua STRING, ip STRING,
  city STRING, pv STRING, play_type STRING, mac STRING,
  product STRING, page_type STRING, pv_ct STRING)
ROW FORMAT DELIMITED FIELDS TERMINATED BY '\t';
LOAD DATA LOCAL INPATH 'example/logs.tsv' OVERWRITE INTO TABLE logs;

CREATE TEMPORARY FUNCTION channelpv AS 'udf.ChannelPv';
CREATE TEMPORARY FUNCTION pageconcat AS 'udf.PageConcat';
CREATE TEMPORARY FUNCTION continous AS 'udf.Continous';
CREATE TEMPORARY FUNCTION continuousdate AS 'udf.ContinuousDate';
CREATE TEMPORARY FUNCTION dateformat AS 'udf.DateFormat';
CREATE TEMPORARY FUNCTION dateformatnew AS 'udf.DateFormatNew';
CREATE TEMPORARY FUNCTION pagepossub AS 'udf.PagePosSub';
CREATE TEMPORARY FUNCTION playfilter AS 'udf.Filter';
CREATE TEMPORARY FUNCTION findiparea AS 'udf.FindIpArea';
CREATE TEMPORARY FUNCTION intervalcomparator AS 'udf.IntervalComparator';
CREATE TEMPORARY FUNCTION iptransferint AS 'udf.IpTransferInt';
CREATE TEMPORARY FUNCTION isdynrequest AS 'udf.IsDynRequest';
CREATE TEMPORARY FUNCTION isspider AS 'udf.IsSpider';
CREATE TEMPORARY FUNCTION link AS 'udf.Link';
CREATE TEMPORARY FUNCTION officialmac AS 'udf.OfficialMac';
CREATE TEMPORARY FUNCTION playduration AS 'udf.PlayDuration';
CREATE TEMPORARY FUNCTION reportin AS 'udf.ReportIn';
CREATE TEMPORARY FUNCTION rgi AS 'udf.Rgi';
CREATE TEMPORARY FUNCTION rownumber AS 'udf.RowNumber';
CREATE TEMPORARY FUNCTION urldecode AS 'udf.UrlDecode';

-- 单行函数；空 url 得 NULL，不是 IP 的 unknown 原样返回
SELECT uid, dateformat(dt), dateformatnew(ts, 'yyyy-MM-dd HH:mm:ss', 'yyyyMMdd'),
  pagepossub(ts, 'yyyy-MM-dd HH:mm:ss', 'MM/dd HH:mm'),
  iptransferint(ip, 'toint'),
  if(ip = 'unknown', NULL, iptransferint(iptransferint(ip, 'toint'), 'int2ip')),
  isdynrequest(url, url_path, status, 'Y'), isspider(ua, 'N'), isspider(ua, 'Y'),
  officialmac('nativeapp', mac), urldecode(url), urldecode(url, 1)
FROM logs;

-- 按用户和时间排序后逐行累计的函数（Hive 4 默认去掉子查询里的 SORT BY）
SET hive.remove.orderby.in.subquery=false;
SELECT uid, ts, channelpv(uid, ts, page, refer), pageconcat(uid, ts, page, refer),
  intervalcomparator(uid, ts, 900, refer), playduration(uid, ts, 90000), rownumber(uid)
FROM (SELECT * FROM logs DISTRIBUTE BY uid SORT BY uid, ts) t;

-- 聚合函数：每个用户一组，map 端 iterate，reduce 端 merge 后 terminate
SELECT uid, continous(dt), continuousdate(dt)
FROM (SELECT DISTINCT uid, dt FROM logs) d GROUP BY uid;

SELECT uid, playfilter(ts, play_type), link(city, pv),
  reportin(map('product', product, 'page_type', page_type, 'pv_ct', pv_ct), map('ip', ip)),
  rgi(map('product', product, 'page_type', page_type, 'pv_ct', pv_ct), map('ip', ip))
FROM logs GROUP BY uid;

-- FindIpArea 读 HDFS 上当天的 IP 库：先按 README 启动 HDFS，再放入 example/iplib.txt
dfs -mkdir -p hdfs://localhost:54310/app/biglog/biglog_relyfiles/music/music_gelunbu_ip_udw/20130901/0000;
dfs -put -f example/iplib.txt hdfs://localhost:54310/app/biglog/biglog_relyfiles/music/music_gelunbu_ip_udw/20130901/0000/music_gelunbu_ip_udw;
SELECT DISTINCT ip, findiparea(ip, '20130901'), findiparea(ip, '20130901', '4') FROM logs;

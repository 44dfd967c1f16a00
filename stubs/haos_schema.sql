-- Stand-in schema for the host platform's haos tables: only the columns that the company queries of
-- StrategyServiceHelper read. HRDBUtil runs it on every connection.
CREATE TABLE IF NOT EXISTS t_haos_adminorg (fid BIGINT, fadminorgtypeid BIGINT, fiscurrentversion CHAR(1));
CREATE TABLE IF NOT EXISTS t_haos_adminstruct (fadminorgid BIGINT, fstructlongnumber VARCHAR(500), flevel INT, fiscurrentversion CHAR(1));
CREATE TABLE IF NOT EXISTS t_haos_adminorgtype (fid BIGINT, fadminorgtypestdid VARCHAR(20));
CREATE TABLE IF NOT EXISTS t_haos_adminorgtypestd (fid BIGINT);
CREATE ALIAS IF NOT EXISTS TO_INTEGER FOR 'java.lang.Integer.parseInt(java.lang.String)';
